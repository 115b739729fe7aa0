/*
 * Runs one round of a bubble-shooting game. onKey reads keys and advances the simulation by one
 * tick, and render draws the frame; both switch on the inherited state number. The board is grid,
 * whose rows alternate between columnCount and columnCount - 1 cells, with 0 meaning empty and any
 * other value meaning colour + 1. balls holds matching sprites and is rebuilt from grid after bulk
 * changes. A shot goes from onKey to checkCollision, which picks the landing cell, and then to
 * placeBall, which pops large same-colour groups and hands unsupported balls to render through
 * fallingGrid.
 */
package bubble;

import java.util.Random;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import Main.BaseScreen;
import Main.GameState;
import Main.MusicPlayer;

/**
 * onKey works on currentBall, balls and grid in state 3, and all of these exist only after
 * startLevel has run. render first calls startLevel when the loading bar reports completion, and
 * onKey calls it again on a restart after game over.
 */
public final class GameScreen extends BaseScreen
{

    /**
     * Sets gameplay defaults, then picks a board layout by an exact match of the inherited width
     * and height. A screen that matches none of the listed sizes leaves every layout field at its
     * default of zero. The literal grid built here is replaced by fillGrid when startLevel runs.
     */
    public GameScreen(GameState gameState)
    {
        super(gameState);
        aimAngle = 90;
        startRows = 3;
        matchMin = 3;
        comboPos = new int[2];
        hitCell = new int[3];
        grid = new int[][] {
            {
                1, 1, 1, 1, 1, 1, 1
            }, {
                1, 1, 1, 1, 1, 1, 1, 1
            }
        };
        dropInterval = 1000;
        colorLimit = 8;
        colorCount = 4;
        // Some branches set launchX and launchY, but startLevel recomputes both from the board
        // centre and the fire image, so those values here never reach the screen. ballDiameter
        // sizes the dots of the aiming guide in render, not the balls, whose size comes from the
        // sprite sheet.
        if(width == 240 && height == 320)
        {
            boardX = 10;
            boardY = 20;
            boardWidth = 168;
            boardHeight = 223;
            columnCount = 7;
            maxRows = 10;
            launchX = 84;
            launchY = 243;
            nextX = 205;
            nextY = 255;
            shootSpeed = 16;
            dropSpeed = 0;
            scoreX = 5;
            scoreY = 260;
            levelX = 195;
            levelY = 25;
            ballDiameter = 7;
        } else
        if(width == 240 && height == 299)
        {
            boardX = 10;
            boardY = 19;
            boardWidth = 168;
            boardHeight = 223;
            columnCount = 7;
            maxRows = 10;
            launchX = 84;
            launchY = 243;
            nextX = 205;
            nextY = 236;
            shootSpeed = 16;
            dropSpeed = 0;
            scoreX = 5;
            scoreY = 240;
            levelX = 202;
            levelY = 25;
            ballDiameter = 7;
        } else
        if(width == 480 && height == 742)
        {
            boardX = 20;
            boardY = 48;
            boardWidth = 340;
            boardHeight = 478;
            columnCount = 7;
            maxRows = 11;
            nextX = 410;
            nextY = 565;
            shootSpeed = 36;
            dropSpeed = 0;
            scoreX = 15;
            scoreY = 585;
            levelX = 400;
            levelY = 35;
            ballDiameter = 10;
        } else
        if(width == 176 && height == 220)
        {
            boardX = 7;
            boardY = 15;
            boardWidth = 130;
            boardHeight = 144;
            columnCount = 8;
            maxRows = 11;
            nextX = 153;
            nextY = 175;
            shootSpeed = 12;
            dropSpeed = 0;
            scoreX = 5;
            scoreY = 178;
            levelX = 150;
            levelY = 17;
            ballDiameter = 5;
        } else
        if(width == 176 && height == 208)
        {
            boardX = 7;
            boardY = 13;
            boardWidth = 130;
            boardHeight = 144;
            columnCount = 8;
            maxRows = 10;
            nextX = 153;
            nextY = 167;
            shootSpeed = 12;
            dropSpeed = 0;
            scoreX = 5;
            scoreY = 166;
            levelX = 150;
            levelY = 15;
            ballDiameter = 5;
        } else
        if(width == 128 && height == 160)
        {
            boardX = 8;
            boardY = 11;
            boardWidth = 94;
            boardHeight = 109;
            columnCount = 7;
            maxRows = 10;
            nextX = 110;
            nextY = 130;
            shootSpeed = 9;
            dropSpeed = 0;
            scoreX = 4;
            scoreY = 130;
            levelX = 109;
            levelY = 12;
            ballDiameter = 5;
        } else
        if(width == 128 && height == 149)
        {
            boardX = 6;
            boardY = 9;
            boardWidth = 94;
            boardHeight = 109;
            columnCount = 7;
            maxRows = 10;
            nextX = 110;
            nextY = 120;
            shootSpeed = 9;
            dropSpeed = 0;
            scoreX = 2;
            scoreY = 121;
            levelX = 108;
            levelY = 12;
            ballDiameter = 5;
        } else
        if(width == 128 && height == 128)
        {
            boardX = 8;
            boardY = 8;
            boardWidth = 94;
            boardHeight = 109;
            columnCount = 7;
            maxRows = 8;
            nextX = 111;
            nextY = 97;
            shootSpeed = 9;
            dropSpeed = 0;
            scoreX = 2;
            scoreY = 100;
            levelX = 110;
            levelY = 12;
            ballDiameter = 5;
        } else
        if(width == 128 && height == 116)
        {
            boardX = 8;
            boardY = 7;
            boardWidth = 94;
            boardHeight = 109;
            columnCount = 7;
            maxRows = 7;
            nextX = 111;
            nextY = 90;
            shootSpeed = 9;
            dropSpeed = 0;
            scoreX = 2;
            scoreY = 90;
            levelX = 110;
            levelY = 10;
            ballDiameter = 5;
        }
        random = new Random();
    }

    /**
     * Resets the round for BubbleMenu.selectedLevel. updateDifficulty must run before fillGrid and
     * before the two shot balls are made, because all of them draw colours from colorCount.
     */
    private void startLevel()
    {
        BubbleMenu.score = 0;
        // The number of pre-filled rows cycles as level % 5 + 1. Level 0 starts with one row,
        // level 4 with five, and level 5 with one again.
        startRows = BubbleMenu.selectedLevel % 5 + 1;
        rowCount = startRows;
        updateDifficulty();
        // balls must exist before rebuildBallList runs, because that method empties the vector and
        // refills it.
        balls = new Vector();
        fillGrid();
        rebuildBallList();
        BubbleMenu.score = 0;
        revealY = 0;
        revealY2 = 0;
        revealTimer = 0;
        gameOver = false;
        frame = 0;
        tick = 0;
        showScoreTable = false;
        shooting = false;
        // Shot colours use the range 0 to colorCount - 1, one below the 1 to colorCount used for
        // grid cells, because grid stores colour + 1 so that 0 can mean empty.
        currentBall = new Bubble(ballsImage, launchX, launchY, 7, 6, GameState.randomRange(random, 0, colorCount - 1), 0, 0);
        nextBall = new Bubble(ballsImage, nextX, nextY, 7, 6, GameState.randomRange(random, 0, colorCount - 1), 0, 0);
        // The launch point is centred on the board and rests above the fire image, with a gap of
        // one hundredth of the screen height. On a 320-pixel screen that gap is 3 pixels.
        launchX = boardX + boardWidth / 2 - currentBall.width() / 2;
        launchY = height - fireImage.getHeight() - height / 100 - currentBall.height();
        currentBall.setPosition(launchX, launchY);
    }

    /**
     * Allocates maxRows row slots but fills only the first rowCount of them; the rest stay null,
     * and the other methods skip or grow into null rows. Row widths alternate through the evenRow
     * field, which starts false on a new screen, so row 0 then gets columnCount cells. The field
     * is not reset here, so a later call starts from whatever parity the previous call left.
     */
    private void fillGrid()
    {
        grid = new int[maxRows][];
        for(int row = 0; row < rowCount; row++)
            if(evenRow)
            {
                grid[row] = new int[columnCount - 1];
                // Rows at or past startRows would stay empty. startLevel sets rowCount equal to
                // startRows, so in practice every filled row gets random colours.
                for(int col = 0; col < grid[row].length; col++)
                    if(row < startRows)
                    {
                        grid[row][col] = GameState.randomRange(random, 1, colorCount);
                    } else
                    {
                        grid[row][col] = 0;
                    }

                evenRow = false;
            } else
            {
                grid[row] = new int[columnCount];
                for(int col = 0; col < grid[row].length; col++)
                    if(row < startRows)
                    {
                        grid[row][col] = GameState.randomRange(random, 1, colorCount);
                    } else
                    {
                        grid[row][col] = 0;
                    }

                evenRow = true;
            }

    }

    /**
     * Recreates every sprite from grid for the rows below rowCount, skipping null rows and empty
     * cells. The sprite sheet is cut into 7 columns by 6 rows, so one ball is a seventh of the
     * sheet's width and a sixth of its height. Rows are stacked ballHeight - 1 pixels apart.
     */
    private void rebuildBallList()
    {
        Bubble bubble = null;
        if(balls.size() > 0)
            balls.removeAllElements();
        for(int row = 0; row < rowCount; row++)
        {
            if(grid[row] == null)
                continue;
            for(int col = 0; col < grid[row].length; col++)
            {
                if(grid[row][col] == 0)
                    continue;
                int ballWidth = ballsImage.getWidth() / 7;
                int ballHeight = ballsImage.getHeight() / 6;
                // Only the row's width tells long rows from short ones. A short row is shifted
                // right by half a ball, which gives the hexagonal offset that the neighbour rules
                // in searchSameColor and isFloating rely on. For example, with columnCount 7 a
                // six-cell row gets the shift.
                if(grid[row].length == columnCount)
                    bubble = new Bubble(ballsImage, col * ballWidth + boardX, row * (ballHeight - 1) + boardY, 7, 6, grid[row][col] - 1, row, col);
                else
                    bubble = new Bubble(ballsImage, col * ballWidth + boardX + ballWidth / 2, row * (ballHeight - 1) + boardY, 7, 6, grid[row][col] - 1, row, col);
                balls.addElement(bubble);
            }

        }

    }

    /**
     * Pushes every row down one slot and inserts a random row at the top whose width is the
     * opposite of the old top row, so the widths keep alternating. The new array has grid.length
     * slots, so rowCount must be below that before the call. onKey calls this only while rowCount
     * < maxRows.
     */
    private void addRow()
    {
        rowCount++;
        int rows[][] = new int[grid.length][];
        for(int row = 0; row < rowCount; row++)
        {
            if(row == 0)
            {
                // Exactly one of these two tests matches, because every row has one of the two
                // widths.
                if(grid[row].length == columnCount)
                    rows[row] = new int[columnCount - 1];
                if(grid[row].length == columnCount - 1)
                    rows[row] = new int[columnCount];
            } else
            {
                // The shift depends on a row's width, not on its index. Each copied row therefore
                // keeps its horizontal placement and only moves down by one row step.
                rows[row] = new int[grid[row - 1].length];
            }
            for(int col = 0; col < rows[row].length; col++)
                if(row == 0)
                    rows[row][col] = GameState.randomRange(random, 1, colorCount);
                else
                    rows[row][col] = grid[row - 1][col];

        }

        grid = rows;
        // Every sprite's screen position depends on its row, so all sprites are rebuilt rather
        // than moved one by one.
        rebuildBallList();
    }

    /**
     * Writes the shot ball into cell = {row, column, colour + 1}. It then pops the same-colour
     * group if it has at least matchMin balls and drops any balls left hanging. searchSameColor
     * moves the row and column of the array it is given, so it gets a copy, and cell still points
     * at the landing cell for the sprite added after the search.
     */
    private void placeBall(int cell[])
    {
        // A ball landing in the first row past the occupied ones finds that row null. The row is
        // then created with the opposite width of the row above, so cell[0] must be above 0 here,
        // and rowCount grows to cover it.
        if(grid[cell[0]] == null)
        {
            if(grid[cell[0] - 1].length == columnCount)
                grid[cell[0]] = new int[columnCount - 1];
            else
                grid[cell[0]] = new int[columnCount];
            rowCount++;
        }
        grid[cell[0]][cell[1]] = cell[2];
        int searchCell[] = {cell[0], cell[1], cell[2]};
        int count = 0;
        // searchMarks is set to null at the end of every call. Each shot therefore gets fresh
        // all-zero marks, sized to match the rows that exist now.
        if(searchMarks == null)
        {
            searchMarks = new int[grid.length][];
            for(int row = 0; row < rowCount; row++)
                if(grid[row] != null)
                    searchMarks[row] = new int[grid[row].length];

        }
        System.out.println("search");
        // After the search, every group member holds the colour value in searchMarks. A ball with
        // no same-colour neighbour is not marked at all, because a cell is marked only when a
        // matching neighbour is found, so a lone shot counts as 0.
        searchSameColor(searchCell);
        // First pass counts the group; once it is big enough the scan restarts and clears it
        for(int row = 0; row < searchMarks.length; row++)
        {
            if(searchMarks[row] == null)
                continue;
            for(int col = 0; col < searchMarks[row].length; col++)
            {
                // A mark counts only while grid still holds the same value, so cells cleared in
                // the second pass are not counted again. Example with a five-ball group and
                // matchMin 3: the first pass stops at the third member, sets popping and sets row
                // to -1, so the outer loop restarts at 0. The second pass clears all five cells
                // and leaves count at 5.
                if(searchMarks[row][col] == 0 || searchMarks[row][col] != grid[row][col])
                    continue;
                if(!popping)
                {
                    count++;
                    if(count >= matchMin)
                    {
                        popping = true;
                        row = -1;
                        count = 0;
                        break;
                    }
                    continue;
                }
                count++;
                grid[row][col] = 0;
            }

        }

        // With fewer than matchMin members nothing is cleared and popping stays false. The shot
        // then just sticks, and only one sprite is added below.
        if(popping)
        {
            // The score grows with group size and level. Five balls at level 2 give 12*5 + 2*4 +
            // 2*8 = 84, and three balls at level 0 give 36.
            BubbleMenu.score += 12 * count + (count - 3) * (count - 1) + (BubbleMenu.selectedLevel << 3);
            int blastIndex = 0;
            if(searchMarks != null)
            {
                // The blast array is created only when none is pending, with one slot per popped
                // ball. The blastIndex bound stops extra marked cells from overflowing it.
                if(poppingBalls == null)
                    poppingBalls = new Bubble[count];
                for(int row = 0; row < searchMarks.length; row++)
                {
                    if(searchMarks[row] == null)
                        continue;
                    for(int col = 0; col < searchMarks[row].length; col++)
                    {
                        if(searchMarks[row][col] == 0)
                            continue;
                        // The blast sheet has three frames side by side. Each blast sprite is
                        // centred on its popped cell, using the shot ball's width as the column
                        // pitch and that width minus 2 as the row pitch.
                        int blastWidth = ballBlastImage.getWidth() / 3;
                        int blastHeight = ballBlastImage.getHeight();
                        Bubble bubble = null;
                        if(searchMarks[row].length == columnCount)
                            bubble = new Bubble(ballBlastImage, col * currentBall.width() + boardX + (currentBall.width() / 2 - blastWidth / 2), row * (currentBall.width() - 2) + boardY + (currentBall.width() / 2 - blastHeight / 2), 3, 1, 0, row, col);
                        else
                            bubble = new Bubble(ballBlastImage, col * currentBall.width() + boardX + currentBall.width() / 2 + (currentBall.width() / 2 - blastWidth / 2), row * (currentBall.width() - 2) + boardY + (currentBall.width() / 2 - blastHeight / 2), 3, 1, 0, row, col);
                        bubble.startPop();
                        if(blastIndex < poppingBalls.length)
                            poppingBalls[blastIndex] = bubble;
                        blastIndex++;
                    }

                }

            }
            // locked stays set until the blast animation in render finishes. That pauses shooting,
            // row drops and level checks in onKey.
            locked = true;
            showCombo = true;
            comboCount = count;
            // render draws the combo label near the shot ball, 3 pixels to the right of its x
            // position.
            comboPos[0] = currentBall.x() + 3;
            comboPos[1] = currentBall.y();
        }
        searchMarks = null;
        if(popping)
        {
            System.out.println("\u5904\u7406\u6ce1\u6ce1\u6389\u843d");
            // A fall still running from an earlier pop is cut short: its snapshot has the rows of
            // that time, not of this grid.
            fallingGrid = null;
            dropOffset = 0;
            dropSpeed = 0;
            // Only the rows from the bottom up to three rows above currentBall.row() are checked
            // for unsupported balls, and the bound never goes below row 0. Scanning bottom-up
            // works because isFloating only looks upward, so clearing a lower cell never changes
            // the answer for a cell above it.
            for(int row = rowCount - 1; row >= (currentBall.row() - 3 > 0 ? currentBall.row() - 3 : 0); row--)
            {
                if(grid[row] == null)
                    continue;
                for(int col = 0; col < grid[row].length; col++)
                    if(grid[row][col] != 0 && isFloating(row, col))
                    {
                        if(fallingGrid == null)
                        {
                            // The snapshot has one row per occupied row, with the same widths as
                            // grid, so render can place each falling ball with the same long-row
                            // and short-row offsets. Every row below rowCount must be non-null at
                            // this point.
                            fallingGrid = new int[rowCount][];
                            for(int r = 0; r < rowCount; r++)
                                fallingGrid[r] = new int[grid[r].length];

                        }
                        // Each floating ball moves from grid to the snapshot, and its board cell
                        // becomes empty.
                        fallingGrid[row][col] = grid[row][col];
                        grid[row][col] = 0;
                    }

            }

        }
        System.out.println("finsh search");
        boolean found = false;
        // After a pop, many cells have changed, so every sprite is rebuilt. Otherwise only one
        // sprite is appended, for the cell just landed in.
        if(popping)
        {
            rebuildBallList();
        } else
        {
            int ballWidth = ballsImage.getWidth() / 7;
            int ballHeight = ballsImage.getHeight() / 6;
            System.out.println("br[]" + hitCell[0]);
            System.out.println("br[]" + hitCell[1]);
            System.out.println("add_Ball_Station" + hitCell[0]);
            System.out.println("add_Ball_Station" + hitCell[1]);
            Bubble bubble = null;
            // onKey passes hitCell as cell, so this sprite lands on the cell that was just written
            // into grid.
            if(grid[hitCell[0]].length == columnCount)
            {
                bubble = new Bubble(ballsImage, hitCell[1] * ballWidth + boardX, hitCell[0] * (ballHeight - 1) + boardY, 7, 6, hitCell[2] - 1, hitCell[0], hitCell[1]);
            } else
            {
                bubble = new Bubble(ballsImage, hitCell[1] * ballWidth + boardX + ballWidth / 2, hitCell[0] * (ballHeight - 1) + boardY, 7, 6, hitCell[2] - 1, hitCell[0], hitCell[1]);
            }
            bubble.landed = true;
            balls.addElement(bubble);
        }
        if(popping)
        {
            // Shrink the row count to the lowest row that still holds a ball
            for(int row = grid.length - 1; row >= 0; row--)
            {
                if(grid[row] == null)
                    continue;
                for(int col = 0; col < grid[row].length; col++)
                {
                    if(grid[row][col] == 0)
                        continue;
                    found = true;
                    break;
                }

                if(!found)
                    continue;
                // Example: if the lowest ball left is in row 4, rowCount becomes 5 and rows 5
                // onward become null, which the other methods treat as unused. If the board is
                // empty, no row is found and rowCount keeps its old value.
                rowCount = row + 1;
                for(int r = rowCount; r < grid.length; r++)
                    grid[r] = null;

                break;
            }

        }
        // popping is a field that the counting loop reads, so it must be false again before the
        // next shot's first pass.
        popping = false;
    }

    /**
     * Reports whether the ball at (row, col) hangs from nothing, by following only its two upper
     * neighbours. Each side counts as loose if it is off the board, empty, or itself floating. Row
     * 0 has no row above, so both flags stay false and a top-row ball always counts as attached,
     * which ends the recursion. Each call branches at most twice per row, so a ball in row 9 costs
     * at most 1023 calls.
     */
    private boolean isFloating(int row, int col)
    {
        boolean leftLoose = false;
        boolean rightLoose = false;
        for(int pass = 0; pass < 2; pass++)
            if(pass == 0)
            {
                // Pass 0 checks the upper-left neighbour: column col - 1 above a long row, or
                // column col above a short row.
                if(row - 1 >= 0)
                {
                    if(grid[row].length == columnCount)
                    {
                        if(col - 1 >= 0)
                        {
                            if(grid[row - 1][col - 1] != 0)
                                leftLoose = isFloating(row - 1, col - 1);
                            else
                                leftLoose = true;
                        } else
                        {
                            // At column 0 of a long row the upper-left slot is off the board and
                            // counts as loose. Such a ball then depends on its upper-right
                            // neighbour alone.
                            leftLoose = true;
                        }
                    } else
                    if(col < grid[row - 1].length)
                    {
                        if(grid[row - 1][col] != 0)
                            leftLoose = isFloating(row - 1, col);
                        else
                            leftLoose = true;
                    } else
                    {
                        leftLoose = true;
                    }
                }
            } else
            if(row - 1 >= 0)
            {
                // Pass 1 checks the upper-right neighbour: column col above a long row, or column
                // col + 1 above a short row. In both cases the neighbour must lie inside the row
                // above.
                if(grid[row].length == columnCount)
                {
                    if(col < grid[row - 1].length)
                    {
                        if(grid[row - 1][col] != 0)
                            rightLoose = isFloating(row - 1, col);
                        else
                            rightLoose = true;
                    } else
                    {
                        rightLoose = true;
                    }
                } else
                if(col + 1 < grid[row - 1].length)
                {
                    if(grid[row - 1][col + 1] != 0)
                        rightLoose = isFloating(row - 1, col + 1);
                    else
                        rightLoose = true;
                } else
                {
                    rightLoose = true;
                }
            }

        // Both sides must be loose, so one supported upper neighbour is enough to keep the ball
        // up.
        return leftLoose && rightLoose;
    }

    /**
     * Flood-fills the group of cells matching colour cell[2] that touches cell (cell[0], cell[1]),
     * writing cell[2] into searchMarks for every member. It moves cell in place while recursing, so
     * each of the six directions first restores the row and column saved on entry. A cell already
     * marked with this colour is never re-entered, which ends the recursion. searchMarks must
     * already hold rows for every non-null grid row.
     */
    private void searchSameColor(int cell[])
    {
        int row = cell[0];
        int col = cell[1];
        int color = cell[2];
        // Directions 0 and 1 stay in the same row, 2 and 3 go up one row, and 4 and 5 go down one
        // row.
        for(int direction = 0; direction < 6; direction++)
        {
            cell[0] = row;
            cell[1] = col;
            switch(direction)
            {
            case 0:
                System.out.println("\u5411\u5DE6\u641C\u7D22");
                // The current cell is marked together with the matching neighbour, so the starting
                // ball joins the group only once it has a same-colour neighbour.
                if(cell[0] >= 0 && cell[1] - 1 >= 0 && searchMarks[cell[0]][cell[1] - 1] != cell[2])
                {
                    System.out.println("\u6CA1\u5411\u5DE6\u641C\u7D22");
                    if(grid[cell[0]][cell[1] - 1] == color)
                    {
                        searchMarks[cell[0]][cell[1] - 1] = cell[2];
                        searchMarks[cell[0]][cell[1]] = cell[2];
                        cell[1]--;
                        System.out.println("\u5411\u5DE6\u641C\u7D22 \u6709\u7ED3\u679C");
                        // Each recursive call follows a newly marked cell, so the recursion depth
                        // is at most the size of the group.
                        searchSameColor(cell);
                    }
                }
                break;

            case 1:
                System.out.println("\u5411\u53F3\u641C\u7D22");
                // The right bound uses this row's own length, so in a short row the search stops
                // one column earlier than in a long row.
                if(cell[0] >= 0 && cell[1] + 1 < grid[cell[0]].length && searchMarks[cell[0]][cell[1] + 1] != cell[2])
                {
                    System.out.println("\u6CA1\u5411\u53F3\u641C\u7D22");
                    if(grid[cell[0]][cell[1] + 1] == color)
                    {
                        searchMarks[cell[0]][cell[1] + 1] = cell[2];
                        searchMarks[cell[0]][cell[1]] = cell[2];
                        cell[1]++;
                        System.out.println("\u5411\u53F3\u641C\u7D22 \u6709\u7ED3\u679C");
                        searchSameColor(cell);
                    }
                }
                break;

            // A long row's upper-left neighbour is column col - 1 of the row above. A short row's
            // is column col, because of the half-ball shift.
            case 2:
                System.out.println("\u5411\u5DE6\u4E0A\u641C\u7D22");
                if(cell[0] - 1 >= 0)
                    if(grid[cell[0]].length == columnCount)
                    {
                        if(cell[1] - 1 >= 0 && searchMarks[cell[0] - 1][cell[1] - 1] != cell[2])
                        {
                            System.out.println("8\u5217 \u6CA1 \u5411\u5DE6\u4E0A\u641C\u7D22");
                            if(grid[cell[0] - 1][cell[1] - 1] == color)
                            {
                                searchMarks[cell[0] - 1][cell[1] - 1] = cell[2];
                                searchMarks[cell[0]][cell[1]] = cell[2];
                                cell[0]--;
                                cell[1]--;
                                System.out.println("8\u5217 \u5411\u5DE6\u4E0A\u641C\u7D22  \u6709\u7ED3\u679C");
                                searchSameColor(cell);
                            }
                        }
                    } else
                    if(searchMarks[cell[0] - 1][cell[1]] != cell[2])
                    {
                        System.out.println("7\u5217  \u6CA1\u5411\u5DE6\u4E0A\u641C\u7D22");
                        if(grid[cell[0] - 1][cell[1]] == color)
                        {
                            searchMarks[cell[0] - 1][cell[1]] = cell[2];
                            searchMarks[cell[0]][cell[1]] = cell[2];
                            cell[0]--;
                            System.out.println("7\u5217  \u5411\u5DE6\u4E0A\u641C\u7D22 \u6709\u7ED3\u679C");
                            searchSameColor(cell);
                        }
                    }
                break;

            // A long row's upper-right neighbour is column col of the row above, and it exists only
            // if col < columnCount - 1. A short row's is column col + 1.
            case 3:
                System.out.println("\u5411\u53F3\u4E0A\u641C\u7D22");
                if(cell[0] - 1 >= 0)
                    if(grid[cell[0]].length == columnCount)
                    {
                        if(cell[1] < columnCount - 1 && searchMarks[cell[0] - 1][cell[1]] != cell[2])
                        {
                            System.out.println("8\u5217  \u6CA1\u5411\u53F3\u4E0A\u641C\u7D22");
                            if(grid[cell[0] - 1][cell[1]] == color)
                            {
                                searchMarks[cell[0] - 1][cell[1]] = cell[2];
                                searchMarks[cell[0]][cell[1]] = cell[2];
                                cell[0]--;
                                System.out.println("8\u5217  \u5411\u53F3\u4E0A\u641C\u7D22  \u6709\u7ED3\u679C");
                                searchSameColor(cell);
                            }
                        }
                    } else
                    if(cell[1] + 1 < columnCount && searchMarks[cell[0] - 1][cell[1] + 1] != cell[2])
                    {
                        System.out.println("7\u5217 \u6CA1 \u5411\u53F3\u4E0A\u641C\u7D22");
                        if(grid[cell[0] - 1][cell[1] + 1] == color)
                        {
                            searchMarks[cell[0] - 1][cell[1] + 1] = cell[2];
                            searchMarks[cell[0]][cell[1]] = cell[2];
                            cell[0]--;
                            cell[1]++;
                            System.out.println("7\u5217 \u5411\u53F3\u4E0A\u641C\u7D22 \u6709\u7ED3\u679C");
                            searchSameColor(cell);
                        }
                    }
                break;

            case 4:
                System.out.println("\u5411\u5DE6\u4E0B\u641C\u7D22");
                // Going down needs cell[0] + 1 < rowCount. Below a long row the lower-left cell is
                // col - 1; below a short row it is col, which must lie inside the lower row.
                if(cell[0] >= 0 && cell[0] + 1 < rowCount)
                    if(grid[cell[0]].length == columnCount)
                    {
                        if(cell[1] - 1 >= 0 && searchMarks[cell[0] + 1][cell[1] - 1] != cell[2])
                        {
                            System.out.println("8\u5217  \u6CA1\u5411\u5DE6\u4E0B\u641C\u7D22");
                            if(grid[cell[0] + 1][cell[1] - 1] == color)
                            {
                                searchMarks[cell[0] + 1][cell[1] - 1] = cell[2];
                                searchMarks[cell[0]][cell[1]] = cell[2];
                                cell[0]++;
                                cell[1]--;
                                System.out.println("8\u5217  \u5411\u5DE6\u4E0B\u641C\u7D22  \u6709\u7ED3\u679C");
                                searchSameColor(cell);
                            }
                        }
                    } else
                    if(cell[1] < grid[cell[0] + 1].length && searchMarks[cell[0] + 1][cell[1]] != cell[2])
                    {
                        System.out.println("7\u5217  \u6CA1 \u5411\u5DE6\u4E0B\u641C\u7D22");
                        if(grid[cell[0] + 1][cell[1]] == color)
                        {
                            searchMarks[cell[0] + 1][cell[1]] = cell[2];
                            searchMarks[cell[0]][cell[1]] = cell[2];
                            cell[0]++;
                            System.out.println("7\u5217   \u5411\u5DE6\u4E0B\u641C\u7D22 \u6709\u7ED3\u679C");
                            searchSameColor(cell);
                        }
                    }
                break;

            case 5:
                System.out.println("\u5411\u53F3\u4E0B\u641C\u7D22");
                // Below a long row the lower-right cell is col, which exists only for col <
                // columnCount - 1. Below a short row it is col + 1, bounded by the lower row's
                // length.
                if(cell[0] >= 0 && cell[0] + 1 < rowCount)
                    if(grid[cell[0]].length == columnCount)
                    {
                        if(cell[1] < columnCount - 1 && searchMarks[cell[0] + 1][cell[1]] != cell[2])
                        {
                            System.out.println("8\u5217  \u6CA1\u5411\u53F3\u4E0B\u641C\u7D22");
                            if(grid[cell[0] + 1][cell[1]] == color)
                            {
                                searchMarks[cell[0] + 1][cell[1]] = cell[2];
                                searchMarks[cell[0]][cell[1]] = cell[2];
                                cell[0]++;
                                System.out.println("8\u5217  \u5411\u53F3\u4E0B\u641C\u7D22 \u6709\u7ED3\u679C");
                                searchSameColor(cell);
                            }
                        }
                    } else
                    if(cell[1] + 1 < grid[cell[0] + 1].length && searchMarks[cell[0] + 1][cell[1] + 1] != cell[2])
                    {
                        System.out.println("7\u5217  \u6CA1\u5411\u53F3\u4E0B\u641C\u7D22");
                        if(grid[cell[0] + 1][cell[1] + 1] == color)
                        {
                            searchMarks[cell[0] + 1][cell[1] + 1] = cell[2];
                            searchMarks[cell[0]][cell[1]] = cell[2];
                            cell[0]++;
                            cell[1]++;
                            System.out.println("7\u5217  \u5411\u53F3\u4E0B\u641C\u7D22 \u6709\u7ED3\u679C");
                            searchSameColor(cell);
                        }
                    }
                break;
            }
        }

    }

    /**
     * Tests the moving ball against the sprites from the last added back to the first and stops at
     * the first overlap. It turns that contact into a landing cell in hitCell[0] (row) and
     * hitCell[1] (column). If nothing is touched but the ball has risen above boardY, it lands in
     * the top row instead. On any landing it sets ballPending, and onKey places the ball in the
     * same call.
     */
    private void checkCollision()
    {
        boolean hit = false;
        if(balls.size() > 0)
        {
            for(int index = balls.size() - 1; index >= 0; index--)
            {
                Bubble bubble = (Bubble)balls.elementAt(index);
                if(!currentBall.collidesWith(bubble))
                    continue;
                System.out.println("Collision");
                int shotX = currentBall.cell()[0];
                int shotY = currentBall.cell()[1];
                int ballX = bubble.cell()[0];
                int ballY = bubble.cell()[1];
                // The horizontal and vertical distances between the two sprites decide whether the
                // shot came in from the side or from below. It counts as "from below" when the
                // vertical distance is no smaller than the horizontal one and the shot is lower.
                int dx = Math.abs(shotX - ballX);
                int dy = Math.abs(shotY - ballY);
                // Shots to the left of the struck ball take this branch. Every other shot,
                // including one at exactly the same horizontal position, falls through to the
                // right-hand branch below.
                if(shotX < ballX)
                {
                    System.out.println("*****\u5728\u6CE1\u6CE1\u5DE6\u8FB9");
                    if(dx <= dy && shotY > ballY)
                    {
                        System.out.println("*********\u5728\u5DE6\u4E0B\u89D2");
                        // Coming in below a long row at column 0, the shot stays in column 0.
                        // Below a short row, it takes the same column index, which is the
                        // lower-left cell once the half-ball shift is applied. If that cell is
                        // taken, it takes the lower-right one, or goes two rows down when both are.
                        hitCell[0] = bubble.row() + 1;
                        if(grid[bubble.row()].length == columnCount)
                        {
                            if(bubble.col() - 1 < 0)
                                hitCell[1] = 0;
                            else
                                hitCell[1] = bubble.col() - 1;
                        } else
                        if(bubble.row() + 1 >= rowCount || grid[bubble.row() + 1][bubble.col()] == 0)
                        {
                            hitCell[1] = bubble.col();
                        } else
                        if(grid[bubble.row() + 1][bubble.col() + 1] == 0)
                        {
                            hitCell[1] = bubble.col() + 1;
                        } else
                        {
                            hitCell[0] = bubble.row() + 2;
                            hitCell[1] = bubble.col();
                        }
                    } else
                    {
                        System.out.println("*********\u5728\u5DE6\u8FB9");
                        // A side hit on the left lands in the same row, one column left, when that
                        // cell is free. At column 0 there is no cell to the left, so the shot goes
                        // to column 0, moving to the next row when column 0 of this row is taken.
                        hitCell[0] = bubble.row();
                        if(bubble.col() - 1 < 0)
                        {
                            if(grid[bubble.row()][0] != 0)
                                hitCell[0] = bubble.row() + 1;
                            hitCell[1] = 0;
                        } else
                        if(grid[bubble.row()][bubble.col() - 1] == 0)
                        {
                            hitCell[1] = bubble.col() - 1;
                        } else
                        {
                            // If the left cell is taken, the shot drops to the lower-left cell:
                            // column col - 1 below a long row, or column col below a short row.
                            hitCell[0] = bubble.row() + 1;
                            if(grid[bubble.row()].length == columnCount)
                                hitCell[1] = bubble.col() - 1;
                            else
                                hitCell[1] = bubble.col();
                        }
                    }
                    hit = true;
                    break;
                }
                System.out.println("*********\u5728\u6CE1\u6CE1\u53F3\u8FB9");
                // Same "from below" test as on the left: vertical distance no smaller than the
                // horizontal one, with the shot lower than the struck ball.
                if(dx <= dy && shotY > ballY)
                {
                    System.out.println("*********\u5728\u53F3\u4E0B\u89D2");
                    hitCell[0] = bubble.row() + 1;
                    if(grid[bubble.row()].length == columnCount)
                    {
                        // Below a long row, the shot prefers the same column when it is free. If
                        // the lower-left cell is taken, or at column 0 is off the board, it goes
                        // two rows down. Otherwise it takes column - 1. Below a short row it
                        // prefers the lower-right cell, then the lower-left one, then two rows down.
                        if(bubble.col() <= columnCount - 2 && (bubble.row() + 1 >= rowCount || grid[bubble.row() + 1][bubble.col()] == 0))
                        {
                            hitCell[1] = bubble.col();
                        } else
                        if(bubble.row() + 1 < rowCount && (bubble.col() == 0 || grid[bubble.row() + 1][bubble.col() - 1] != 0))
                        {
                            hitCell[0] = bubble.row() + 2;
                            hitCell[1] = bubble.col();
                        } else
                        {
                            hitCell[1] = bubble.col() - 1;
                        }
                    } else
                    if(bubble.row() + 1 >= rowCount || grid[bubble.row() + 1][bubble.col() + 1] == 0)
                    {
                        hitCell[1] = bubble.col() + 1;
                    } else
                    if(grid[bubble.row() + 1][bubble.col()] == 0)
                    {
                        hitCell[1] = bubble.col();
                    } else
                    {
                        hitCell[0] = bubble.row() + 2;
                        hitCell[1] = bubble.col();
                    }
                } else
                {
                    System.out.println("*********\u5728\u53F3\u8FB9");
                    // A side hit on the right lands in the free cell to the right when this row
                    // has one. If that cell is taken, the shot drops to the lower-right cell: col
                    // below a long row, or col + 1 below a short row.
                    hitCell[0] = bubble.row();
                    if(bubble.col() + 1 < grid[bubble.row()].length)
                    {
                        if(grid[bubble.row()][bubble.col() + 1] == 0)
                            hitCell[1] = bubble.col() + 1;
                        else
                        if(grid[bubble.row()].length == columnCount)
                        {
                            hitCell[0] = bubble.row() + 1;
                            hitCell[1] = bubble.col();
                        } else
                        {
                            hitCell[0] = bubble.row() + 1;
                            hitCell[1] = bubble.col() + 1;
                        }
                    } else
                    if(grid[bubble.row()].length == columnCount)
                    {
                        // At the right end of the row the shot drops to the last cell of the row
                        // below. That is index columnCount - 2 under a long row, whose next row is
                        // short, and index columnCount - 1 under a short row.
                        hitCell[0] = bubble.row() + 1;
                        hitCell[1] = columnCount - 2;
                    } else
                    {
                        hitCell[0] = bubble.row() + 1;
                        hitCell[1] = columnCount - 1;
                    }
                }
                hit = true;
                break;
            }

        }
        // At the top wall, the ball's centre picks the column in row 0. Example with boardX 10, a
        // 24-pixel ball and the centre at x 70 over a long row: (70 - 10) / 24 = 2. Over a short
        // row the half-ball shift is removed first, and the column is capped at the last short-row
        // index, columnCount - 2.
        if(currentBall.y() < boardY && !hit)
        {
            System.out.println("\u7B2C\u4E00\u884C  " + currentBall.y());
            hit = true;
            int column = 0;
            int ballWidth = currentBall.width();
            int centreX = currentBall.x() + ballWidth / 2;
            if(grid[0].length == columnCount)
            {
                column = (centreX - boardX) / ballWidth;
                System.out.println("t " + column);
                hitCell[0] = 0;
                if(grid[0][column] == 0)
                    hitCell[1] = column;
            } else
            {
                column = (centreX - boardX - ballWidth / 2) / ballWidth;
                if(column > columnCount - 2)
                    column = columnCount - 2;
                hitCell[0] = 0;
                if(grid[0][column] == 0)
                    hitCell[1] = column;
                System.out.println("t " + column);
            }
        }
        if(hit)
        {
            currentBall.shoot();
            ballPending = true;
            currentBall.landed = true;
            // The stored value is colour + 1, which keeps the grid encoding where 0 means empty.
            hitCell[2] = currentBall.color() + 1;
            System.out.println("add_Ball_Station[0]   " + hitCell[0]);
            System.out.println("add_Ball_Station[1]   " + hitCell[1]);
        }
    }

    /**
     * Derives the drop pace and the palette size from BubbleMenu.selectedLevel. Levels 0 to 9 use
     * 4, 4, 5, 5, 6, 6, 7, 7, 7 and 7 colours, and any higher level uses colorLimit, which the
     * constructor sets to 8. A negative level takes the default branch and keeps the current
     * colour count.
     */
    private void updateDifficulty()
    {
        // The drop interval falls by 50 ticks per level: 1000 at level 0, 750 at level 5 and 550
        // at level 9.
        dropInterval = 1000 - BubbleMenu.selectedLevel * 50;
        switch(BubbleMenu.selectedLevel)
        {
        default:
            break;

        case 0:
        case 1:
            colorCount = 4;
            break;

        case 2:
        case 3:
            colorCount = 5;
            break;

        case 4:
        case 5:
            colorCount = 6;
            break;

        case 6:
        case 7:
        case 8:
        case 9:
            colorCount = 7;
            break;
        }
        if(BubbleMenu.selectedLevel > 9)
            colorCount = colorLimit;
    }

    /**
     * Reads input and also advances the game by one tick on each call. Keys act only when they
     * change: lastKey holds the key already handled and is cleared when a 0 code arrives. A held
     * key therefore fires, turns or opens the menu once, until 0 is passed again. While
     * enteringName is set, name entry takes all input.
     */
    public final void onKey(int keyCode)
    {
        frame++;
        this.keyCode = keyCode;
        if(keyCode == 0)
            lastKey = 0;
        if(keyCode != lastKey && !enteringName)
        {
            // Play input is handled only in state 3, which render enters once the Ready banner has
            // left the screen.
            switch(getState())
            {
            default:
                break;

            case 3:
                if(!gameOver)
                {
                    // A shot starts only when none is in flight. aim hands the ball the current
                    // angle and shootSpeed.
                    if((keyCode == -5 || keyCode == Canvas.KEY_NUM5) && !gameOver && !shooting)
                    {
                        firing = true;
                        shooting = true;
                        currentBall.aim(aimAngle, shootSpeed);
                    }
                    // aimAngle starts at 90 and moves in steps of 3, within 21 to 159. From 24,
                    // one more left press reaches 21, and further left presses are ignored.
                    if((keyCode == Canvas.KEY_NUM4 || keyCode == -3) && aimAngle > 21)
                        aimAngle -= 3;
                    if((keyCode == Canvas.KEY_NUM6 || keyCode == -4) && aimAngle < 159)
                        aimAngle += 3;
                } else
                if(keyCode == -7)
                {
                    // After game over the -7 key restarts: startLevel resets the board, and state
                    // 2 replays the Ready banner.
                    startLevel();
                    setState(2);
                }
                if(keyCode == -6)
                {
                    // The -6 key leaves for the mid-game menu: music stops, and state 4 with the
                    // dialog state hands control over to gameState.
                    if(music != null)
                        music.stop();
                    setState(4);
                    gameState.dialog.setState(BubbleMenu.MENU_STATE_MID_GAME_MENU);
                    gameState.show(4);
                    lastKey = keyCode;
                }
                break;
            }
            lastKey = keyCode;
        } else
        if(enteringName)
        {
            // The text-input helper is created on first use and kept for later name entries.
            if(textInput == null)
                textInput = new TextInput();
            // Exceptions from text input or from saving scores are swallowed, and the method
            // carries on with the tick below.
            try
            {
                if(keyCode != 0)
                    switch(keyCode)
                    {
                    default:
                        // Keys are passed to the helper only while the name is shorter than six
                        // characters.
                        if(BubbleMenu.playerName.length() < 6)
                            BubbleMenu.playerName = textInput.addKey(keyCode);
                        gameState.keyReleased(0);
                        break;

                    case -6:
                    case -5:
                        enteringName = false;
                        showScoreTable = true;
                        gameState.keyReleased(0);
                        // The score is inserted once, at the first table entry it equals or beats.
                        // A score lower than every entry is not saved.
                        for(int i = 0; i < BubbleMenu.highScores.length; i++)
                        {
                            if(BubbleMenu.score < BubbleMenu.highScores[i])
                                continue;
                            BubbleMenu.addScore();
                            BubbleMenu.saveScores();
                            break;
                        }

                        break;

                    case -7:
                        // The -7 key replaces playerName with the helper's result and stays in
                        // name entry.
                        BubbleMenu.playerName = textInput.result();
                        gameState.keyReleased(0);
                        break;
                    }
            }
            catch(Exception ex) { }
        }
        // A 0 code ends the firing pose that render shows on the launcher.
        if(keyCode == 0)
            firing = false;
        switch(getState())
        {
        case 3:
            if(GameState.soundOn)
            {
                // While sound is on, the player is created and started once, and later ticks call
                // play with 500. Turning sound off stops the player and releases it.
                if(music == null)
                {
                    music = new MusicPlayer();
                    music.load("/Music/MusicSetting.mid");
                    music.play(GameState.volume, -1);
                } else
                {
                    music.play(GameState.volume, 500);
                }
            } else
            if(music != null)
            {
                music.stop();
                music = null;
                System.gc();
            }
            // frame is reset at game over and advanced by both onKey and render, so this waits for
            // about 100 combined calls. After that, a score equal to or above any table entry
            // opens name entry.
            if(gameOver && frame > 100 && !showScoreTable)
            {
                for(int i = 0; i < BubbleMenu.highScores.length; i++)
                    if(BubbleMenu.score >= BubbleMenu.highScores[i])
                        enteringName = true;

            }
            if(!locked && !gameOver)
            {
                tick++;
                byte level = BubbleMenu.selectedLevel;
                int nextLevel = level + 1;
                // The level-up threshold grows with the square of the next level. At level 0, 240
                // points gain a level; at level 1 it takes 960, and at level 2 it takes 2160. A
                // score several times the threshold gains several levels at once, capped at
                // BubbleMenu.maxLevel.
                int levelsGained = BubbleMenu.score / (nextLevel * 240 * nextLevel);
                if(levelsGained > 0)
                {
                    levelUp = true;
                    System.out.println("level " + (level + levelsGained));
                }
                int newLevel = level + levelsGained;
                if(newLevel >= BubbleMenu.maxLevel)
                    newLevel = BubbleMenu.maxLevel;
                BubbleMenu.selectedLevel = (byte)newLevel;
                // Difficulty is recomputed on every tick, so a level change takes effect at once,
                // including its shorter drop interval.
                updateDifficulty();
                // No row drops in once the rows fill every slot: the round ends below
                if(tick > dropInterval && rowCount < maxRows)
                {
                    tick = 0;
                    addRow();
                }
                // Filling every row slot ends the round. With maxRows 10, the tick that leaves
                // rowCount at 10 switches to game over, sets every sprite dropping and returns
                // before the shot processing below.
                if(rowCount > maxRows - 1)
                {
                    gameOver = true;
                    revealY = 0;
                    frame = 0;
                    for(int i = 0; i < balls.size(); i++)
                    {
                        Bubble bubble = (Bubble)balls.elementAt(i);
                        bubble.setDropping(true);
                    }

                    currentBall.setDropping(true);
                    return;
                }
                // Shake the board shortly before a new row drops in
                if(tick > (dropInterval / 10) * 8)
                {
                    // Example with dropInterval 1000: shaking starts after tick 800. jitterX flips
                    // between 1 and -1 during the first 5 ticks of every 50, and jitterY during
                    // the first 5 of every 60; both are 0 otherwise. tick returns to 0 when the
                    // row drops, which ends the shake.
                    if(tick % 50 < 5)
                    {
                        if(jitterX == 0)
                            jitterX = 1;
                        jitterX = -jitterX;
                    } else
                    {
                        jitterX = 0;
                    }
                    if(tick % 60 < 5)
                    {
                        if(jitterY == 0)
                            jitterY = 1;
                        jitterY = -jitterY;
                    } else
                    {
                        jitterY = 0;
                    }
                }
                if(shooting && currentBall != null)
                {
                    // update gets the board's left edge and width. checkCollision may then set
                    // ballPending, which is handled further down in this same call.
                    currentBall.update(boardX, boardWidth);
                    checkCollision();
                }
                if(ballPending)
                {
                    // Landing and reloading happen in one step: the next ball's colour moves to
                    // the launcher, the next ball gets a new random colour and returns to its
                    // spot, and gameState gets keyReleased(0).
                    placeBall(hitCell);
                    currentBall.setColor(nextBall.color());
                    currentBall.setPosition(launchX, launchY);
                    shooting = false;
                    nextBall.setColor(GameState.randomRange(random, 0, colorCount - 1));
                    nextBall.setPosition(nextX, nextY);
                    ballPending = false;
                    locked = false;
                    gameState.keyReleased(0);
                }
            }
            break;
        }
    }

    /**
     * Draws the high-score panel centred on the screen: a title, a header row, then one row per
     * score in three equal columns. The columns span the screen width less a 15-pixel margin on
     * each side. Panel images are loaded on demand, and render releases them once the table is
     * hidden.
     */
    private void drawScoreTable()
    {
        menuSettingImage = GameState.loadImage(menuSettingImage, "/MenuRes/MenuSetting1.png");
        menuStrImage = GameState.loadImage(menuStrImage, "/MenuRes/MenuStr.png");
        int panelX = width / 2 - menuSettingImage.getWidth() / 2;
        int panelY = height / 2 - menuSettingImage.getHeight() / 2;
        int margin = 15;
        GameState.resetClip(gc);
        gc.drawImage(menuSettingImage, panelX, panelY, 0);
        int titleWidth = menuStrImage.getWidth();
        // The title is the second of six equal strips in menuStrImage. Clipping one strip and
        // shifting the image up by one strip height shows only that strip.
        int titleHeight = menuStrImage.getHeight() / 6;
        int titleX = width / 2 - titleWidth / 2;
        int y = panelY + 5;
        int titleRow = 1;
        gc.setClip(titleX, y, titleWidth, titleHeight);
        gc.drawImage(menuStrImage, titleX, y - titleHeight * titleRow, 0);
        GameState.resetClip(gc);
        gc.setColor(0);
        y += titleHeight + 2;
        int tableWidth = width - margin * 2;
        int columnWidth = tableWidth / 3;
        int headerX = 0;
        for(int i = 0; i < BubbleMenu.scoreHeaders.length; i++)
        {
            int textWidth = font.stringWidth(BubbleMenu.scoreHeaders[i]);
            headerX = margin + i * columnWidth + columnWidth / 2 - textWidth / 2;
            gc.drawString(BubbleMenu.scoreHeaders[i], headerX, y, 0);
        }

        int rowsHeight = menuSettingImage.getHeight() - (font.getHeight() << 1) - titleHeight - 2;
        int panelWidth = menuSettingImage.getWidth();
        // Counts the rows that fit below the title and two font lines. Example: a 200-pixel panel,
        // a 20-pixel title and a 16-pixel font leave 200 - 32 - 20 - 2 = 146, so 9 rows fit. The
        // table shows the smaller of that count and the number of stored scores.
        tableRows = rowsHeight / font.getHeight();
        int rowY = y + font.getHeight();
        int shownRows = tableRows <= BubbleMenu.highScores.length ? tableRows : BubbleMenu.highScores.length;
        for(int row = 0; row < shownRows; row++)
        {
            // The row of the newly added score gets a green bar behind its text.
            if(row == BubbleMenu.newScoreRow)
            {
                gc.setColor(0x00ff00);
                gc.fillRect(margin, rowY, panelWidth - 2, font.getHeight());
            }
            gc.setColor(0xff0000);
            int rankWidth = font.stringWidth((row + 1) + "");
            int x = (margin + columnWidth / 2) - rankWidth / 2;
            gc.drawString((row + 1) + "", x, rowY, 0);
            int nameWidth = font.stringWidth(BubbleMenu.highScoreNames[row]);
            x = margin + columnWidth + columnWidth / 2 - nameWidth / 2;
            gc.drawString(BubbleMenu.highScoreNames[row], x, rowY, 0);
            int scoreWidth = font.stringWidth(BubbleMenu.highScores[row] + "");
            x = margin + (columnWidth << 1) + columnWidth / 2 - scoreWidth / 2;
            gc.drawString(BubbleMenu.highScores[row] + "", x, rowY, 0);
            rowY += font.getHeight();
        }

    }

    /**
     * Draws one frame for the current state and ends by advancing frame. State 1 shows the loading
     * screen; states 2 and 3 draw the board and its overlays, and state 2 also runs the Ready
     * banner that switches to state 3. Several timed effects advance here rather than in onKey:
     * blast sprites, falling balls, the combo label, the level-up image and the game-over reveal.
     */
    public final void render()
    {
        switch(getState())
        {
        case 1:
            // The bar's progress is frame times 8, so each rendered frame adds 8 units.
            int progress = frame << 3;
            gc.setClip(0, 0, width, height);
            gc.setColor(0xffffff);
            gc.fillRect(0, 0, width, height);
            loadingImage1 = GameState.loadImage(loadingImage1, "/Loading1.png");
            loadingImage2 = GameState.loadImage(loadingImage2, "/Loading2.png");
            int logoX = width / 2 - loadingImage1.getWidth() / 2;
            int logoY = height / 2 - loadingImage1.getHeight();
            gc.drawImage(loadingImage1, logoX, logoY, 0);
            int barY = height / 2 + 5;
            int barHeight = 12;
            boolean isDone = GameState.drawProgressBar(gc, logoX, barY, loadingImage1.getWidth(), barHeight, progress);
            barY += barHeight;
            int textX = width / 2 - loadingImage2.getWidth() / 2;
            gc.drawImage(loadingImage2, textX, barY, 0);
            // When the bar completes, the round begins in state 2 with a fresh board, and frame is
            // zeroed for the counters that follow.
            if(isDone)
            {
                setState(2);
                frame = 0;
                locked = false;
                startLevel();
            }
            // The game images load once, guarded by settingImage being null.
            if(settingImage == null)
            {
                settingImage = GameState.loadImage(settingImage, "/GameRes/GameSetting.png");
                ballsImage = GameState.loadImage(ballsImage, "/GameRes/Balles.png");
                ballBlastImage = GameState.loadImage(ballBlastImage, "/GameRes/BallBast.png");
                fireImage = GameState.loadImage(fireImage, "/GameRes/FireRole.png");
                numberImage = GameState.loadImage(numberImage, "/GameRes/Number.png");
                leftSoftImage = GameState.loadImage(leftSoftImage, "/MenuRes/LeftSoftIm.png");
                rightSoftImage = GameState.loadImage(rightSoftImage, "/MenuRes/RightSoftIm.png");
            }
            break;

        case 2:
        case 3:
            // The loading images are dropped on the first board frame, and a collection is
            // requested.
            if(loadingImage1 != null)
            {
                loadingImage1 = null;
                loadingImage2 = null;
                System.gc();
            }
            gc.drawImage(settingImage, 0, 0, 0);
            if(!gameOver)
            {
                int borderThickness = 3;
                gc.setClip(0, 0, width, height);
                // Flash a red frame when the board is nearly full
                if(rowCount >= maxRows - 3 && frame % 50 <= 10)
                {
                    // The warning frame appears when the rows come within three of maxRows, and
                    // only for 11 of every 50 frames. With maxRows 10 it starts at 7 rows.
                    gc.setColor(0xff0000);
                    gc.fillRect(0, 0, width, borderThickness);
                    gc.fillRect(0, height - borderThickness, width, borderThickness);
                    gc.fillRect(0, 0, borderThickness, height);
                    gc.fillRect(width - borderThickness, 0, borderThickness, height);
                }
            }
            drawScore(gc, numberImage, 5, BubbleMenu.score, scoreX, scoreY);
            if(!shooting)
            {
                // Dotted aiming guide, bouncing off the side walls until it hits the top or a ball
                GameState.resetClip(gc);
                // The guide starts at the launch centre. speedX and speedY are the TrigTable
                // values at aimAngle times shootSpeed, divided by 10000 and negated. Tracing stops
                // at boardTop, 20 pixels below boardY, or at an occupied cell, where one step is
                // undone so the last dot sits in front of the ball.
                int dotX = launchX + currentBall.width() / 2 - ballDiameter / 2;
                int dotY = launchY;
                int boardRight = boardX + boardWidth;
                int boardTop = boardY + 20;
                int collisionCheckY = boardY + rowCount * currentBall.height();
                int speedX = -(TrigTable.cos(aimAngle) * shootSpeed / 10000);
                int speedY = -(TrigTable.sin(aimAngle) * shootSpeed / 10000);
                boolean tracing = true;
                int steps = 0;
                while(tracing)
                {
                    dotX += speedX;
                    dotY += speedY;
                    steps++;
                    if(dotY <= boardTop)
                        tracing = false;
                    if(dotY <= collisionCheckY)
                    {
                        // The dot's column is taken two ways, rounded down and rounded at half a
                        // ball, and both are clamped to the row's last cell. Either one being
                        // occupied stops the trace. gridY is checked against rowCount before grid
                        // is read.
                        int gridX = dotX - boardX;
                        int previousGridX = gridX / currentBall.width();
                        int nextGridX = (gridX + currentBall.width() / 2) / currentBall.width();
                        int gridY = (dotY - boardY) / (currentBall.height() - 2);
                        if(gridY < rowCount)
                        {
                            if(previousGridX >= grid[gridY].length)
                                previousGridX = grid[gridY].length - 1;
                            if(nextGridX >= grid[gridY].length)
                                nextGridX = grid[gridY].length - 1;
                            if(grid[gridY][previousGridX] != 0 || grid[gridY][nextGridX] != 0)
                            {
                                tracing = false;
                                dotX -= speedX;
                                dotY -= speedY;
                            }
                        }
                    }
                    // Touching either wall reverses the horizontal step and pins the dot inside
                    // the board, so the guide bounces.
                    if(dotX <= boardX || dotX + ballDiameter >= boardRight)
                        speedX = -speedX;
                    if(dotX <= boardX)
                        dotX = boardX;
                    if(dotX + ballDiameter >= boardRight)
                        dotX = boardRight - ballDiameter;
                    // Above level 3 only the first three dots are drawn. At lower levels every
                    // second step is drawn, which gives a dotted line.
                    if(BubbleMenu.selectedLevel > 3)
                    {
                        if(steps < 4)
                        {
                            gc.setColor(0xffff00);
                            gc.fillArc(dotX, dotY, ballDiameter, ballDiameter, 0, 360);
                        }
                    } else
                    if(steps % 2 == 0)
                    {
                        gc.setColor(0xffff00);
                        gc.fillArc(dotX, dotY, ballDiameter, ballDiameter, 0, 360);
                    }
                }
            }
            // The level shows as two digits clipped from a ten-frame digit strip. Level 12 shows
            // frame 1 and then frame 2; a level of 100 or more shows only its last two digits.
            int w = numberImage.getWidth() / 10;
            int h = numberImage.getHeight();
            int x = levelX;
            int y = levelY;
            gc.setClip(x, y, w, h);
            gc.drawImage(numberImage, x - (BubbleMenu.selectedLevel / 10 % 10) * w, y, 0);
            x += w;
            gc.setClip(x, y, w, h);
            gc.drawImage(numberImage, x - (BubbleMenu.selectedLevel % 10) * w, y, 0);
            if(balls != null && balls.size() > 0)
            {
                for(int index = 0; index < balls.size(); index++)
                {
                    Bubble bubble = (Bubble)balls.elementAt(index);
                    // Board sprites are drawn with the shake offsets that onKey computes.
                    bubble.paint(gc, jitterX, jitterY);
                }

            }
            // The launcher image holds two frames side by side, and the second one is shown while
            // firing.
            w = fireImage.getWidth() / 2;
            h = fireImage.getHeight();
            x = boardX + boardWidth / 2;
            x -= w / 2;
            y = height - h - height / 100;
            gc.setClip(x, y, w, h);
            if(firing)
                gc.drawImage(fireImage, x - w, y, 0);
            else
                gc.drawImage(fireImage, x, y, 0);
            GameState.resetClip(gc);
            // Blast sprites play for four frames once the shot has stopped, then they are released
            // and locked is cleared so play resumes.
            if(!shooting && poppingBalls != null)
            {
                blastFrames++;
                for(int index = 0; index < poppingBalls.length; index++)
                {
                    poppingBalls[index].paint(gc, 0, 0);
                    poppingBalls[index].animate();
                }

                if(blastFrames > 3)
                {
                    poppingBalls = null;
                    System.gc();
                    locked = false;
                    blastFrames = 0;
                }
            }
            int drawn = 0;
            if(fallingGrid != null)
            {
                // One sprite is reused for all falling balls. It is repositioned for each snapshot
                // cell with the same long-row and short-row offsets as the board.
                int ballWidth = ballsImage.getWidth() / 7;
                int ballHeight = ballsImage.getHeight() / 6;
                Bubble fallingBubble = new Bubble(ballsImage, boardX + ballWidth, boardY + ballHeight - 2, 7, 6, 1, 1, 1);
                // dropSpeed doubles each frame, first upward and then downward. With 24-pixel
                // balls and shootSpeed 16, the offset moves by -2, -4, -8 and -16; then the speed
                // flips to 1, the steps become 2, 4, 8 and 16, and after that they alternate
                // between 32 and 16.
                if(dropSpeed == 0)
                    dropSpeed = -1;
                if(dropSpeed < -(currentBall.height() / 2))
                    dropSpeed = 1;
                if(dropSpeed > shootSpeed)
                    dropSpeed = shootSpeed;
                else
                    dropSpeed += dropSpeed;
                dropOffset += dropSpeed;
                falling:
                for(int row = 0; row < fallingGrid.length; row++)
                {
                    for(int col = 0; col < fallingGrid[row].length; col++)
                    {
                        if(fallingGrid[row][col] == 0)
                            continue;
                        if(fallingGrid[row].length == columnCount)
                            fallingBubble.setPosition(boardX + col * ballWidth, boardY + row * (ballHeight - 2));
                        else
                            fallingBubble.setPosition(boardX + col * ballWidth + ballWidth / 2, boardY + row * (ballHeight - 2));
                        fallingBubble.setColor(fallingGrid[row][col] - 1);
                        fallingBubble.paint(gc, 0, dropOffset);
                        drawn++;
                        // Only the first ball drawn decides when the fall ends. Once its y plus
                        // dropOffset passes the screen height, the snapshot is dropped, and the
                        // labelled break leaves both loops.
                        if(drawn > 1 || dropOffset + fallingBubble.y() <= height)
                            continue;
                        System.out.println("drawDownBall finsh ");
                        fallingGrid = null;
                        dropOffset = 0;
                        dropSpeed = 0;
                        break falling;
                    }

                }

            }
            currentBall.paint(gc, 0, 0);
            nextBall.paint(gc, 0, 0);
            if(showCombo)
            {
                // The combo count blinks, visible while comboTimer % 8 is 4 to 7, and the label
                // clears after 21 frames.
                if(comboTimer % 8 > 3)
                {
                    GameState.resetClip(gc);
                    gc.setColor(0xff0000);
                    gc.drawString(comboCount + "X", comboPos[0], comboPos[1], 0);
                }
                comboTimer++;
                if(comboTimer > 20)
                {
                    comboTimer = 0;
                    showCombo = false;
                }
            }
            if(levelUp)
            {
                upLevelImage = GameState.loadImage(upLevelImage, "/GameRes/UpLevelIm.png");
                w = upLevelImage.getWidth();
                h = upLevelImage.getHeight();
                x = boardX + (boardWidth / 2 - w / 2);
                int upLevelY = height / 2 - h / 3;
                gc.setClip(x, upLevelY, w, h);
                gc.drawImage(upLevelImage, x, upLevelY, 0);
                // revealTimer is shared with the Ready banner. The level-up image stays for 36
                // frames and is then released.
                revealTimer++;
                if(revealTimer > 35)
                {
                    levelUp = false;
                    upLevelImage = null;
                    System.gc();
                    revealTimer = 0;
                }
            }
            if(gameOver && !showScoreTable)
            {
                // The game-over image is revealed left to right by widening its clip by 6 pixels
                // per frame, until the clip equals the image width.
                revealY += 6;
                gameOverImage = GameState.loadImage(gameOverImage, "/GameRes/GameOver.png");
                w = gameOverImage.getWidth();
                h = gameOverImage.getHeight();
                x = boardX + (boardWidth / 2 - w / 2);
                y = height / 2 - h / 2;
                if(revealY > w)
                    revealY = w;
                gc.setClip(x, y, revealY, h);
                gc.drawImage(gameOverImage, x, y, 0);
            } else
            if(gameOverImage != null)
            {
                gameOverImage = null;
                System.gc();
            }
            if(showScoreTable)
                drawScoreTable();
            else
            if(menuSettingImage != null)
            {
                menuSettingImage = null;
                menuStrImage = null;
                System.gc();
            }
            if(enteringName)
            {
                // The name-entry panel shows a title image, then the score row, labelled with the
                // upper half of scoreImage2, and then the name row, labelled with the lower half.
                // A cursor after the name blinks while frame % 20 is above 10.
                chooseImage = GameState.loadImage(chooseImage, "/MenuRes/ChooseSetting.png");
                scoreImage1 = GameState.loadImage(scoreImage1, "/GameRes/ScoreStr1.png");
                scoreImage2 = GameState.loadImage(scoreImage2, "/GameRes/ScoreStr2.png");
                x = width / 2 - chooseImage.getWidth() / 2;
                y = height / 2 - chooseImage.getHeight() / 2;
                GameState.resetClip(gc);
                gc.drawImage(chooseImage, x, y, 0);
                w = scoreImage1.getWidth();
                h = scoreImage1.getHeight();
                y += height / 10;
                x = width / 2 - w / 2;
                gc.drawImage(scoreImage1, x, y, 0);
                y += h + 15;
                w = scoreImage2.getWidth();
                h = scoreImage2.getHeight() / 2;
                int scoreDigits = 5;
                // The score row is centred as a whole: the label width, five digit frames and a
                // gap of height / 15 between them.
                int halfRowWidth = (w + numberImage.getWidth() / 10 * scoreDigits + height / 15) / 2;
                x = width / 2 - halfRowWidth;
                int labelX = x;
                gc.setClip(x, y, w, h);
                gc.drawImage(scoreImage2, x, y, 0);
                x += w + height / 15;
                drawScore(gc, numberImage, scoreDigits, BubbleMenu.score, x, y);
                y += h + height / 15;
                gc.setClip(labelX, y, w, h);
                gc.drawImage(scoreImage2, labelX, y - h, 0);
                GameState.resetClip(gc);
                gc.setColor(0xff0000);
                gc.drawString(BubbleMenu.playerName, x, y, 0);
                x += font.stringWidth(BubbleMenu.playerName);
                if(frame % 20 > 10)
                    gc.drawString("|", x, y, 0);
            } else
            if(chooseImage != null)
            {
                chooseImage = null;
                scoreImage1 = null;
                scoreImage2 = null;
                System.gc();
            }
            boolean stop = false;
            boolean endAnim = false;
            if(getState() == 2)
            {
                // "Ready" banner: the upper half slides in, then the lower half slides out
                readyImage = GameState.loadImage(readyImage, "/GameRes/Ready.png");
                int imageW = readyImage.getWidth();
                int imageH = readyImage.getHeight() / 2;
                // The stop point for the top half is centred using the screen height. revealY is
                // only zero on entry, so it is set to start just above the view.
                int upperStopY = height / 2 - imageH / 2;
                int lowerStopY = height / 2 - imageH / 2 - imageH;
                if(revealY == 0)
                {
                    revealY = -imageH;
                    revealY2 = -imageH;
                }
                int readyX = boardX + (boardWidth / 2 - imageW / 2);
                // The first half is held at upperStopY while the second half is still above
                // lowerStopY. Once the second half arrives, the first half slides on down by 8
                // pixels per frame, and revealTimer counts 25 frames before endAnim releases the
                // second half.
                if(revealY >= upperStopY && revealY2 < lowerStopY)
                {
                    revealY = upperStopY;
                    stop = true;
                } else
                {
                    revealY += 8;
                    if(revealY2 >= lowerStopY)
                    {
                        stop = true;
                        revealTimer++;
                        if(revealTimer >= 25)
                            endAnim = true;
                    }
                }
                gc.setClip(readyX, revealY, imageW, imageH);
                gc.drawImage(readyImage, readyX, revealY, 0);
                // The second half moves 8 pixels per frame and is held at lowerStopY, one
                // half-height above the first half's stop. After the wait it slides down, and
                // passing the bottom edge enters state 3 and frees the image. It is drawn shifted
                // up by imageH, so its clip shows the image's lower half.
                if(stop)
                {
                    if(revealY2 >= lowerStopY && !endAnim)
                    {
                        revealY2 = lowerStopY;
                    } else
                    {
                        revealY2 += 8;
                        if(revealY2 > height)
                        {
                            setState(3);
                            revealTimer = 0;
                            readyImage = null;
                            System.gc();
                        }
                    }
                    if(readyImage != null)
                    {
                        gc.setClip(readyX, revealY2, imageW, imageH);
                        gc.drawImage(readyImage, readyX, revealY2 - imageH, 0);
                    }
                }
            }
            // The soft-key images depend on whether the round is over and whether the score table
            // is showing.
            if(gameOver)
            {
                if(showScoreTable)
                    GameState.drawSoftKeys(gc, GameState.softKeyFlag, leftSoftImage, rightSoftImage, 0, 2);
                else
                    GameState.drawSoftKeys(gc, GameState.softKeyFlag, leftSoftImage, rightSoftImage, 1, 1);
            } else
            {
                GameState.drawSoftKeys(gc, GameState.softKeyFlag, leftSoftImage, rightSoftImage, 1, -1);
            }
            break;
        }
        // frame also advances in onKey, so every timer based on it counts both kinds of call.
        frame++;
    }

    /**
     * Draws value as five fixed-width digits from a ten-frame strip, left to right. Each digit is
     * drawn by clipping one frame and shifting the strip left by the digit times the frame width.
     */
    private static void drawScore(Graphics g, Image image, int digits, int value, int startX, int startY)
    {
        int digitValue = 0;
        int digitWidth = image.getWidth() / 10;
        int digitHeight = image.getHeight();
        for(int digit = 0; digit < 5; digit++)
        {
            // divisor is 10 raised to (4 - digit), so the leftmost frame shows the ten-thousands
            // digit.
            int divisor = 1;
            for(int i = 1; 5 - digit > i; i++)
                divisor *= 10;

            // Example: 1234 draws 0, 1, 2, 3 and 4. 123456 draws only 2, 3, 4, 5 and 6, because
            // each digit is taken modulo 10.
            digitValue = value / divisor % 10;
            g.setClip(startX, startY, digitWidth, digitHeight);
            g.drawImage(image, startX - digitValue * digitWidth, startY, 0);
            startX += digitWidth;
        }

    }

    /**
     * Picks the large font for 240x320, 240x299 and 480x742, the medium font for 176x208, and the
     * small font for every other size, because the fourth test is true for any size except
     * 480x742. Example: 176x220 gets the small font.
     */
    public final void setFontForSize(int width, int height)
    {
        if(width == 240 && height == 320)
            font = GameState.fontLarge;
        else
        if(width == 240 && height == 299)
            font = GameState.fontLarge;
        else
        if(width == 176 && height == 208)
            font = GameState.fontMedium;
        else
        if(width == 120 && height == 160 || width == 128 && height == 128 || width != 480 || height != 742)
            font = GameState.fontSmall;
        else
            font = GameState.fontLarge;
        // The chosen font is also set on gc, so later drawString and stringWidth calls in this
        // class use it.
        gc.setFont(font);
    }

    /**
     * Aim in degrees, starting at 90, and kept within 21 to 159 by onKey.
     */
    private int aimAngle;
    private int startRows;
    /**
     * Smallest same-colour group that pops, set to 3.
     */
    private int matchMin;
    private int comboCount;
    private int boardX;
    private int boardY;
    private int boardWidth;
    private int boardHeight;
    /**
     * Cells in a long row; short rows have one cell fewer.
     */
    private int columnCount;
    /**
     * Row slots in grid; reaching this many occupied rows ends the round.
     */
    private int maxRows;
    private boolean evenRow;
    /**
     * Set by checkCollision on landing; onKey then calls placeBall and clears it.
     */
    private boolean ballPending;
    /**
     * True from the counting pass that reaches matchMin until the end of placeBall.
     */
    private boolean popping;
    private boolean showCombo;
    private int comboPos[];
    private int comboTimer;
    private Bubble currentBall;
    private Bubble nextBall;
    /**
     * Vertical offset added to every falling ball in render; it returns to 0 when the fall ends.
     */
    private int dropOffset;
    /**
     * Sprites for the occupied grid cells, plus shots appended without a rebuild.
     */
    private Vector balls;
    /**
     * Ticks since the last row drop; they start the shake at 80% of dropInterval and drop a row
     * past it.
     */
    private int tick;
    private boolean shooting;
    /**
     * Landing cell as {row, column, colour + 1}, written by checkCollision and read by placeBall.
     */
    private int hitCell[];
    private int blastFrames;
    /**
     * Snapshot of unsupported balls, using the same encoding as grid. render animates it until its
     * first ball leaves the screen; it is null when nothing is falling.
     */
    private int fallingGrid[][];
    /**
     * Board rows of alternating width; 0 means an empty cell, any other value is colour + 1, and
     * rows at or past rowCount may be null.
     */
    private int grid[][];
    /**
     * Rows in use. It grows with addRow and with landings in a new row, and shrinks after pops.
     */
    private int rowCount;
    /**
     * Marks from searchSameColor for the current shot; null between shots.
     */
    private int searchMarks[][];
    /**
     * Blast sprites of the last pop; non-null while their animation plays.
     */
    private Bubble poppingBalls[];
    /**
     * Shake offsets in pixels: -1, 0 or 1.
     */
    private int jitterX;
    private int jitterY;
    private boolean firing;
    private int shootSpeed;
    /**
     * Ticks between row drops: 1000 minus 50 per level.
     */
    private int dropInterval;
    private Random random;
    private MusicPlayer music;
    /**
     * Colour count used above level 9.
     */
    private int colorLimit;
    /**
     * Colours in play for new balls, set by updateDifficulty.
     */
    private int colorCount;
    private boolean enteringName;
    private boolean showScoreTable;
    private TextInput textInput;
    private boolean levelUp;
    private boolean gameOver;
    /**
     * Y position of the Ready banner's first half in state 2, and the clip width of the game-over
     * reveal after game over.
     */
    private int revealY;
    /**
     * Y position of the Ready banner's second half.
     */
    private int revealY2;
    /**
     * Frame counter shared by the Ready banner wait and the level-up display.
     */
    private int revealTimer;
    /**
     * Score rows that fit on the panel, set by drawScoreTable.
     */
    private int tableRows;
    private int launchX;
    private int launchY;
    private int nextX;
    private int nextY;
    /**
     * Per-frame step of the fall in render; 0 means a fall has not started yet.
     */
    private int dropSpeed;
    private int scoreX;
    private int scoreY;
    private int levelX;
    private int levelY;
    /**
     * Size of the aiming-guide dots in pixels.
     */
    private int ballDiameter;
    private Image settingImage;
    private Image loadingImage1;
    private Image loadingImage2;
    private Image ballsImage;
    private Image ballBlastImage;
    private Image fireImage;
    private Image numberImage;
    private Image leftSoftImage;
    private Image rightSoftImage;
    private Image readyImage;
    private Image gameOverImage;
    private Image upLevelImage;
    private Image chooseImage;
    private Image scoreImage1;
    private Image scoreImage2;
    private Image menuSettingImage;
    private Image menuStrImage;
}
