package bubble;

import java.util.Random;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import Main.BaseScreen;
import Main.GameState;
import Main.MusicPlayer;

public final class GameScreen extends BaseScreen
{

    public GameScreen(GameState gamestate)
    {
        super(gamestate);
        aimAngle = 90;
        startRows = 3;
        matchMin = 3;
        comboPos = new int[2];
        hitCell = new int[3];
        // This placeholder two-row grid is replaced by fillGrid when a round starts. It already
        // shows the pattern of a long row followed by a short row.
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
        // Layout is fixed per supported resolution. Any other screen size keeps every field at
        // zero except those set above. Only the 240-wide layouts set launchX and launchY here, and
        // startLevel recomputes them for every size.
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
     * Resets a round. The starting row count cycles 1 to 5 as the level rises, for example level 7
     * gives 3 rows. The launch position is recomputed from the board and fire sprite after the
     * sprites exist, so it replaces the per-resolution launchX and launchY.
     */
    private void startLevel()
    {
        BubbleMenu.score = 0;
        startRows = BubbleMenu.selectedLevel % 5 + 1;
        rowCount = startRows;
        updateDifficulty();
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
        showMenu = false;
        shooting = false;
        currentBall = new Bubble(ballsImage, launchX, launchY, 7, 6, GameState.randomRange(random, 0, colorCount - 1), 0, 0);
        nextBall = new Bubble(ballsImage, nextX, nextY, 7, 6, GameState.randomRange(random, 0, colorCount - 1), 0, 0);
        launchX = boardX + boardWidth / 2 - currentBall.width() / 2;
        launchY = height - fireImage.getHeight() - height / 100 - currentBall.height();
        currentBall.setPosition(launchX, launchY);
    }

    /**
     * Allocates rowCount rows of the maxRows slots. Row lengths alternate between columnCount and
     * columnCount - 1, and only the first startRows rows get random colours. evenRow is a field
     * and is never reset, so the stagger of the first row depends on how many rows earlier calls
     * created.
     */
    private void fillGrid()
    {
        grid = new int[maxRows][];
        for(int j = 0; j < rowCount; j++)
            if(evenRow)
            {
                grid[j] = new int[columnCount - 1];
                for(int i = 0; i < grid[j].length; i++)
                    if(j < startRows)
                    {
                        int k = GameState.randomRange(random, 1, colorCount);
                        grid[j][i] = k;
                    } else
                    {
                        grid[j][i] = 0;
                    }

                evenRow = false;
            } else
            {
                grid[j] = new int[columnCount];
                for(int i = 0; i < grid[j].length; i++)
                    if(j < startRows)
                    {
                        int l = GameState.randomRange(random, 1, colorCount);
                        grid[j][i] = l;
                    } else
                    {
                        grid[j][i] = 0;
                    }

                evenRow = true;
            }

    }

    /**
     * Rebuilds every sprite from the grid. Sprites are frames of a 7×6 sheet. Rows are spaced one
     * frame height minus 1 apart, and short rows shift right by half a frame width. The grid
     * stores colour + 1, so the sprite frame is the value minus 1.
     */
    private void rebuildBallList()
    {
        Bubble bubble = null;
        if(balls.size() > 0)
            balls.removeAllElements();
        for(int i = 0; i < rowCount; i++)
        {
            if(grid[i] == null)
                continue;
            for(int j = 0; j < grid[i].length; j++)
            {
                if(grid[i][j] == 0)
                    continue;
                int k = ballsImage.getWidth() / 7;
                int l = ballsImage.getHeight() / 6;
                if(grid[i].length == columnCount)
                    bubble = new Bubble(ballsImage, j * k + boardX, i * (l - 1) + boardY, 7, 6, grid[i][j] - 1, i, j);
                else
                    bubble = new Bubble(ballsImage, j * k + boardX + k / 2, i * (l - 1) + boardY, 7, 6, grid[i][j] - 1, i, j);
                balls.addElement(bubble);
            }

        }

    }

    /**
     * Pushes every row down by one and inserts a new random top row with the length opposite to
     * the old top row, which keeps the stagger. The array keeps its maxRows slots, so rowCount
     * must stay below grid.length.
     */
    private void addRow()
    {
        rowCount++;
        int ai[][] = new int[grid.length][];
        for(int i = 0; i < rowCount; i++)
        {
            if(i == 0)
            {
                if(grid[i].length == columnCount)
                    ai[i] = new int[columnCount - 1];
                if(grid[i].length == columnCount - 1)
                    ai[i] = new int[columnCount];
            } else
            {
                ai[i] = new int[grid[i - 1].length];
            }
            for(int j = 0; j < ai[i].length; j++)
                if(i == 0)
                    ai[i][j] = GameState.randomRange(random, 1, colorCount);
                else
                    ai[i][j] = grid[i - 1][j];

        }

        grid = ai;
        rebuildBallList();
    }

    /**
     * Writes the shot ball into cell ai = {row, column, colour + 1}. It then pops the same-colour
     * group if it has at least matchMin balls and drops any balls left hanging. searchSameColor
     * moves the row and column of the array it is given, so it gets a copy, and ai still points
     * at the landing cell for the sprite added after the search.
     */
    private void placeBall(int ai[])
    {
        // The landing row may be one below the last allocated row. It gets the length opposite to
        // the row above, which keeps the long/short stagger, and it raises rowCount.
        if(grid[ai[0]] == null)
        {
            if(grid[ai[0] - 1].length == columnCount)
                grid[ai[0]] = new int[columnCount - 1];
            else
                grid[ai[0]] = new int[columnCount];
            rowCount++;
        }
        grid[ai[0]][ai[1]] = ai[2];
        int ai1[] = {ai[0], ai[1], ai[2]};
        int i1 = 0;
        // searchMarks is sized from the grid only when it is null, and it is set back to null
        // after every placement, so each search starts with fresh marks.
        if(searchMarks == null)
        {
            searchMarks = new int[grid.length][];
            for(int j = 0; j < rowCount; j++)
                if(grid[j] != null)
                    searchMarks[j] = new int[grid[j].length];

        }
        System.out.println("search");
        searchSameColor(ai1);
        // First pass counts the group; once it is big enough the scan restarts and clears it
        for(int l = 0; l < searchMarks.length; l++)
        {
            if(searchMarks[l] == null)
                continue;
            for(int j1 = 0; j1 < searchMarks[l].length; j1++)
            {
                // Cells marked during an earlier search for another colour are skipped, because
                // their mark differs from the grid value.
                if(searchMarks[l][j1] == 0 || searchMarks[l][j1] != grid[l][j1])
                    continue;
                if(!popping)
                {
                    i1++;
                    if(i1 >= matchMin)
                    {
                        popping = true;
                        l = -1;
                        i1 = 0;
                        break;
                    }
                    continue;
                }
                i1++;
                grid[l][j1] = 0;
            }

        }

        if(popping)
        {
            int o = i1;
            int j1 = o;
            // Score for a pop is 12n + (n - 3)(n - 1) + 8·level. For example, a group of 3 at
            // level 0 gives 36, and a group of 5 at level 2 gives 60 + 8 + 16 = 84.
            BubbleMenu.score += 12 * j1 + (j1 - 3) * ((j1 + 2) - 3) + (BubbleMenu.selectedLevel << 3);
            int k1 = o;
            int i2 = 0;
            if(searchMarks != null)
            {
                // The blast array is created only when none is pending, with one slot per popped
                // ball. The i2 bound stops extra marked cells from overflowing it.
                if(poppingBalls == null)
                    poppingBalls = new Bubble[k1];
                for(int j2 = 0; j2 < searchMarks.length; j2++)
                {
                    if(searchMarks[j2] == null)
                        continue;
                    for(int k2 = 0; k2 < searchMarks[j2].length; k2++)
                    {
                        if(searchMarks[j2][k2] == 0)
                            continue;
                        int l2 = ballBlastImage.getWidth() / 3;
                        int i3 = ballBlastImage.getHeight();
                        Bubble bubble = null;
                        // Blast sprites are centred on the cell. Long rows start at boardX and
                        // short rows are shifted half a ball right. Rows are spaced one ball width
                        // minus 2 pixels apart.
                        if(searchMarks[j2].length == columnCount)
                            bubble = new Bubble(ballBlastImage, k2 * currentBall.width() + boardX + (currentBall.width() / 2 - l2 / 2), j2 * (currentBall.width() - 2) + boardY + (currentBall.width() / 2 - i3 / 2), 3, 1, 0, j2, k2);
                        else
                            bubble = new Bubble(ballBlastImage, k2 * currentBall.width() + boardX + currentBall.width() / 2 + (currentBall.width() / 2 - l2 / 2), j2 * (currentBall.width() - 2) + boardY + (currentBall.width() / 2 - i3 / 2), 3, 1, 0, j2, k2);
                        bubble.startPop();
                        if(i2 < poppingBalls.length)
                            poppingBalls[i2] = bubble;
                        i2++;
                    }

                }

            }
            // locked stays set until the blast animation in render finishes. That pauses shooting,
            // row drops and level checks in onKey.
            locked = true;
            showCombo = true;
            comboCount = i1;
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
            // After a pop, only rows from the bottom up to three rows above the shot ball are
            // checked for hanging balls. Balls further up are left in place.
            for(int l1 = rowCount - 1; l1 >= (currentBall.row() - 3 > 0 ? currentBall.row() - 3 : 0); l1--)
            {
                if(grid[l1] == null)
                    continue;
                for(int l2 = 0; l2 < grid[l1].length; l2++)
                    if(grid[l1][l2] != 0 && isFloating(l1, l2))
                    {
                        // The falling snapshot is created once per drop, with the same row lengths
                        // as the grid. Each hanging ball is moved into it and cleared from the
                        // grid, so render can animate the fall.
                        if(fallingGrid == null)
                        {
                            fallingGrid = new int[rowCount][];
                            for(int i3 = 0; i3 < rowCount; i3++)
                                fallingGrid[i3] = new int[grid[i3].length];

                        }
                        fallingGrid[l1][l2] = grid[l1][l2];
                        grid[l1][l2] = 0;
                    }

            }

        }
        System.out.println("finsh search");
        int i2 = 0;
        if(popping)
        {
            rebuildBallList();
        } else
        {
            int ai2[] = hitCell;
            int k2 = ballsImage.getWidth() / 7;
            int l2 = ballsImage.getHeight() / 6;
            System.out.println((new StringBuffer()).append("br[]").append(ai2[0]).toString());
            System.out.println((new StringBuffer()).append("br[]").append(ai2[1]).toString());
            System.out.println((new StringBuffer()).append("add_Ball_Station").append(hitCell[0]).toString());
            System.out.println((new StringBuffer()).append("add_Ball_Station").append(hitCell[1]).toString());
            Bubble bubble = null;
            if(grid[ai2[0]].length == columnCount)
            {
                bubble = new Bubble(ballsImage, ai2[1] * k2 + boardX, ai2[0] * (l2 - 1) + boardY, 7, 6, ai2[2] - 1, ai2[0], ai2[1]);
            } else
            {
                int i3 = k2 / 2;
                bubble = new Bubble(ballsImage, ai2[1] * k2 + boardX + i3, ai2[0] * (l2 - 1) + boardY, 7, 6, ai2[2] - 1, ai2[0], ai2[1]);
            }
            bubble.landed = true;
            balls.addElement(bubble);
        }
        if(popping)
        {
            // Shrink the row count to the lowest row that still holds a ball
            for(int j2 = grid.length - 1; j2 >= 0; j2--)
            {
                if(grid[j2] == null)
                    continue;
                for(int j3 = 0; j3 < grid[j2].length; j3++)
                {
                    if(grid[j2][j3] == 0)
                        continue;
                    i2 = 1;
                    break;
                }

                if(i2 == 0)
                    continue;
                rowCount = j2 + 1;
                for(int k3 = rowCount; k3 < grid.length; k3++)
                    grid[k3] = null;

                break;
            }

        }
        popping = false;
    }

    /**
     * True only when neither upward neighbour holds the ball to the ceiling: each one must be
     * empty, off the grid, or floating itself. Row 0 never has a row above, so both flags stay
     * false and a top-row ball is always anchored. That is also where the recursion ends, because
     * every recursive call moves up one row.
     */
    private boolean isFloating(int i, int j)
    {
        boolean flag = false;
        boolean flag1 = false;
        // Pass 0 checks the upper-left neighbour and pass 1 the upper-right, using the same
        // long/short column shift as searchSameColor.
        for(int k = 0; k < 2; k++)
            if(k == 0)
            {
                if(i - 1 >= 0)
                {
                    if(grid[i].length == columnCount)
                    {
                        if(j - 1 >= 0)
                        {
                            if(grid[i - 1][j - 1] != 0)
                                flag = isFloating(i - 1, j - 1);
                            else
                                flag = true;
                        } else
                        {
                            flag = true;
                        }
                    } else
                    if(j < grid[i - 1].length)
                    {
                        if(grid[i - 1][j] != 0)
                            flag = isFloating(i - 1, j);
                        else
                            flag = true;
                    } else
                    {
                        flag = true;
                    }
                }
            } else
            if(i - 1 >= 0)
            {
                if(grid[i].length == columnCount)
                {
                    if(j < grid[i - 1].length)
                    {
                        if(grid[i - 1][j] != 0)
                            flag1 = isFloating(i - 1, j);
                        else
                            flag1 = true;
                    } else
                    {
                        flag1 = true;
                    }
                } else
                if(j + 1 < grid[i - 1].length)
                {
                    if(grid[i - 1][j + 1] != 0)
                        flag1 = isFloating(i - 1, j + 1);
                    else
                        flag1 = true;
                } else
                {
                    flag1 = true;
                }
            }

        if(flag && flag1)
            return true;
        return false;
    }

    /**
     * Flood-fills the group of cells matching colour ai[2] that touches cell (ai[0], ai[1]),
     * writing ai[2] into searchMarks for every member. It moves ai in place while recursing, so
     * each of the six directions first restores the row and column saved on entry. A cell already
     * marked with this colour is never re-entered, which ends the recursion. searchMarks must
     * already hold rows for every non-null grid row.
     */
    private void searchSameColor(int ai[])
    {
        int i = ai[0];
        int j = ai[1];
        int k = ai[2];
        // Directions run in a fixed order: left, right, upper-left, upper-right, lower-left,
        // lower-right. Which column counts as "upper" or "lower" depends on whether the current
        // row is a long row (columnCount cells) or a short one (columnCount - 1), because short
        // rows sit half a ball to the right.
        for(int l = 0; l < 6; l++)
        {
            ai[0] = i;
            ai[1] = j;
            switch(l)
            {
            case 0:
                System.out.println("\u5411\u5DE6\u641C\u7D22");
                if(ai[0] >= 0 && ai[1] - 1 >= 0 && searchMarks[ai[0]][ai[1] - 1] != ai[2])
                {
                    System.out.println("\u6CA1\u5411\u5DE6\u641C\u7D22");
                    if(grid[ai[0]][ai[1] - 1] == k)
                    {
                        searchMarks[ai[0]][ai[1] - 1] = ai[2];
                        searchMarks[ai[0]][ai[1]] = ai[2];
                        ai[1]--;
                        System.out.println("\u5411\u5DE6\u641C\u7D22 \u6709\u7ED3\u679C");
                        searchSameColor(ai);
                    }
                }
                break;

            case 1:
                System.out.println("\u5411\u53F3\u641C\u7D22");
                if(ai[0] >= 0 && ai[1] + 1 < grid[ai[0]].length && searchMarks[ai[0]][ai[1] + 1] != ai[2])
                {
                    System.out.println("\u6CA1\u5411\u53F3\u641C\u7D22");
                    if(grid[ai[0]][ai[1] + 1] == k)
                    {
                        searchMarks[ai[0]][ai[1] + 1] = ai[2];
                        searchMarks[ai[0]][ai[1]] = ai[2];
                        ai[1]++;
                        System.out.println("\u5411\u53F3\u641C\u7D22 \u6709\u7ED3\u679C");
                        searchSameColor(ai);
                    }
                }
                break;

            // A long row's upper-left neighbour is column j - 1 of the row above. A short row's is
            // column j, because of the half-ball shift.
            case 2:
                System.out.println("\u5411\u5DE6\u4E0A\u641C\u7D22");
                if(ai[0] - 1 >= 0)
                    if(grid[ai[0]].length == columnCount)
                    {
                        if(ai[1] - 1 >= 0 && searchMarks[ai[0] - 1][ai[1] - 1] != ai[2])
                        {
                            System.out.println("8\u5217 \u6CA1 \u5411\u5DE6\u4E0A\u641C\u7D22");
                            if(grid[ai[0] - 1][ai[1] - 1] == k)
                            {
                                searchMarks[ai[0] - 1][ai[1] - 1] = ai[2];
                                searchMarks[ai[0]][ai[1]] = ai[2];
                                ai[0]--;
                                ai[1]--;
                                System.out.println("8\u5217 \u5411\u5DE6\u4E0A\u641C\u7D22  \u6709\u7ED3\u679C");
                                searchSameColor(ai);
                            }
                        }
                    } else
                    if(searchMarks[ai[0] - 1][ai[1]] != ai[2])
                    {
                        System.out.println("7\u5217  \u6CA1\u5411\u5DE6\u4E0A\u641C\u7D22");
                        if(grid[ai[0] - 1][ai[1]] == k)
                        {
                            searchMarks[ai[0] - 1][ai[1]] = ai[2];
                            searchMarks[ai[0]][ai[1]] = ai[2];
                            ai[0]--;
                            System.out.println("7\u5217  \u5411\u5DE6\u4E0A\u641C\u7D22 \u6709\u7ED3\u679C");
                            searchSameColor(ai);
                        }
                    }
                break;

            // A long row's upper-right neighbour is column j of the row above, and it exists only
            // if j < columnCount - 1. A short row's is column j + 1.
            case 3:
                System.out.println("\u5411\u53F3\u4E0A\u641C\u7D22");
                if(ai[0] - 1 >= 0)
                    if(grid[ai[0]].length == columnCount)
                    {
                        if(ai[1] < columnCount - 1 && searchMarks[ai[0] - 1][ai[1]] != ai[2])
                        {
                            System.out.println("8\u5217  \u6CA1\u5411\u53F3\u4E0A\u641C\u7D22");
                            if(grid[ai[0] - 1][ai[1]] == k)
                            {
                                searchMarks[ai[0] - 1][ai[1]] = ai[2];
                                searchMarks[ai[0]][ai[1]] = ai[2];
                                ai[0]--;
                                System.out.println("8\u5217  \u5411\u53F3\u4E0A\u641C\u7D22  \u6709\u7ED3\u679C");
                                searchSameColor(ai);
                            }
                        }
                    } else
                    if(ai[1] + 1 < columnCount && searchMarks[ai[0] - 1][ai[1] + 1] != ai[2])
                    {
                        System.out.println("7\u5217 \u6CA1 \u5411\u53F3\u4E0A\u641C\u7D22");
                        if(grid[ai[0] - 1][ai[1] + 1] == k)
                        {
                            searchMarks[ai[0] - 1][ai[1] + 1] = ai[2];
                            searchMarks[ai[0]][ai[1]] = ai[2];
                            ai[0]--;
                            ai[1]++;
                            System.out.println("7\u5217 \u5411\u53F3\u4E0A\u641C\u7D22 \u6709\u7ED3\u679C");
                            searchSameColor(ai);
                        }
                    }
                break;

            // Downward steps are limited to rows below rowCount, so the search never reads a row
            // that has not been allocated.
            case 4:
                System.out.println("\u5411\u5DE6\u4E0B\u641C\u7D22");
                if(ai[0] >= 0 && ai[0] + 1 < rowCount)
                    if(grid[ai[0]].length == columnCount)
                    {
                        if(ai[1] - 1 >= 0 && searchMarks[ai[0] + 1][ai[1] - 1] != ai[2])
                        {
                            System.out.println("8\u5217  \u6CA1\u5411\u5DE6\u4E0B\u641C\u7D22");
                            if(grid[ai[0] + 1][ai[1] - 1] == k)
                            {
                                searchMarks[ai[0] + 1][ai[1] - 1] = ai[2];
                                searchMarks[ai[0]][ai[1]] = ai[2];
                                ai[0]++;
                                ai[1]--;
                                System.out.println("8\u5217  \u5411\u5DE6\u4E0B\u641C\u7D22  \u6709\u7ED3\u679C");
                                searchSameColor(ai);
                            }
                        }
                    } else
                    if(ai[1] < grid[ai[0] + 1].length && searchMarks[ai[0] + 1][ai[1]] != ai[2])
                    {
                        System.out.println("7\u5217  \u6CA1 \u5411\u5DE6\u4E0B\u641C\u7D22");
                        if(grid[ai[0] + 1][ai[1]] == k)
                        {
                            searchMarks[ai[0] + 1][ai[1]] = ai[2];
                            searchMarks[ai[0]][ai[1]] = ai[2];
                            ai[0]++;
                            System.out.println("7\u5217   \u5411\u5DE6\u4E0B\u641C\u7D22 \u6709\u7ED3\u679C");
                            searchSameColor(ai);
                        }
                    }
                break;

            case 5:
                System.out.println("\u5411\u53F3\u4E0B\u641C\u7D22");
                if(ai[0] >= 0 && ai[0] + 1 < rowCount)
                    if(grid[ai[0]].length == columnCount)
                    {
                        if(ai[1] < columnCount - 1 && searchMarks[ai[0] + 1][ai[1]] != ai[2])
                        {
                            System.out.println("8\u5217  \u6CA1\u5411\u53F3\u4E0B\u641C\u7D22");
                            if(grid[ai[0] + 1][ai[1]] == k)
                            {
                                searchMarks[ai[0] + 1][ai[1]] = ai[2];
                                searchMarks[ai[0]][ai[1]] = ai[2];
                                ai[0]++;
                                System.out.println("8\u5217  \u5411\u53F3\u4E0B\u641C\u7D22 \u6709\u7ED3\u679C");
                                searchSameColor(ai);
                            }
                        }
                    } else
                    if(ai[1] + 1 < grid[ai[0] + 1].length && searchMarks[ai[0] + 1][ai[1] + 1] != ai[2])
                    {
                        System.out.println("7\u5217  \u6CA1\u5411\u53F3\u4E0B\u641C\u7D22");
                        if(grid[ai[0] + 1][ai[1] + 1] == k)
                        {
                            searchMarks[ai[0] + 1][ai[1] + 1] = ai[2];
                            searchMarks[ai[0]][ai[1]] = ai[2];
                            ai[0]++;
                            ai[1]++;
                            System.out.println("7\u5217  \u5411\u53F3\u4E0B\u641C\u7D22 \u6709\u7ED3\u679C");
                            searchSameColor(ai);
                        }
                    }
                break;
            }
        }

    }

    /**
     * Finds the free cell next to the first ball the shot overlaps and stores it in hitCell[0..1].
     * If the shot has passed the board top without touching a ball, it snaps to row 0 instead. The
     * list is scanned from the end, so the most recently added ball wins when several overlap.
     */
    private void checkCollision()
    {
        boolean flag = false;
        if(balls.size() > 0)
        {
            for(int i = balls.size() - 1; i >= 0; i--)
            {
                Bubble bubble = (Bubble)balls.elementAt(i);
                if(!currentBall.collidesWith(bubble))
                    continue;
                System.out.println("Collision");
                int j = currentBall.cell()[0];
                int k = currentBall.cell()[1];
                int l = bubble.cell()[0];
                int i1 = bubble.cell()[1];
                // The row and column distances between the two sprites decide whether the shot
                // came in from the side or from below. It counts as "from below" when the vertical
                // distance is no smaller than the horizontal one and the shot is lower.
                int j1 = Math.abs(j - l);
                int k1 = Math.abs(k - i1);
                if(j < l)
                {
                    System.out.println("*****\u5728\u6CE1\u6CE1\u5DE6\u8FB9");
                    if(j1 <= k1 && k > i1)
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
                        hitCell[0] = bubble.row();
                        // At the left edge, or when the left neighbour is taken, the shot falls
                        // through to the row below.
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
                            hitCell[0] = bubble.row() + 1;
                            if(grid[bubble.row()].length == columnCount)
                                hitCell[1] = bubble.col() - 1;
                            else
                                hitCell[1] = bubble.col();
                        }
                    }
                    flag = true;
                    break;
                }
                System.out.println("*********\u5728\u6CE1\u6CE1\u53F3\u8FB9");
                if(j1 <= k1 && k > i1)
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
                        hitCell[0] = bubble.row() + 1;
                        hitCell[1] = columnCount - 2;
                    } else
                    {
                        hitCell[0] = bubble.row() + 1;
                        hitCell[1] = columnCount - 1;
                    }
                }
                flag = true;
                break;
            }

        }
        // Shots that reach the board top without a hit take the column under their centre. For
        // example, with ball width 24, boardX 10 and centre x 70, the column is (70 - 10) / 24 =
        // 2. On a short row the half-ball shift is taken off first and the index is capped at
        // columnCount - 2.
        if(currentBall.y() < boardY && !flag)
        {
            System.out.println((new StringBuffer()).append("\u7B2C\u4E00\u884C  ").append(currentBall.y()).toString());
            flag = true;
            int l1 = 0;
            int i2 = currentBall.width();
            int j2 = currentBall.x() + i2 / 2;
            if(grid[0].length == columnCount)
            {
                l1 = (j2 - boardX) / i2;
                System.out.println((new StringBuffer()).append("t ").append(l1).toString());
                hitCell[0] = 0;
                if(grid[0][l1] == 0)
                    hitCell[1] = l1;
            } else
            {
                l1 = (j2 - boardX - i2 / 2) / i2;
                if(l1 > columnCount - 2)
                    l1 = columnCount - 2;
                hitCell[0] = 0;
                if(grid[0][l1] == 0)
                    hitCell[1] = l1;
                System.out.println((new StringBuffer()).append("t ").append(l1).toString());
            }
        }
        // Placement is deferred: ballPending makes the next onKey tick call placeBall(hitCell).
        // hitCell[2] stores the colour plus one, because 0 in the grid means an empty cell.
        if(flag)
        {
            currentBall.shoot();
            ballPending = true;
            currentBall.landed = true;
            hitCell[2] = currentBall.color() + 1;
            System.out.println((new StringBuffer()).append("add_Ball_Station[0]   ").append(hitCell[0]).toString());
            System.out.println((new StringBuffer()).append("add_Ball_Station[1]   ").append(hitCell[1]).toString());
        }
    }

    /**
     * The drop interval shrinks by 50 ticks per level, for example level 10 gives 500. Colours
     * step from 4 up to 7 by level pairs, and above level 9 they use colorLimit.
     */
    private void updateDifficulty()
    {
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

    public final void onKey(int i)
    {
        frame++;
        keyCode = i;
        if(keyCode == 0)
            lastKey = 0;
        int l;
        // A key acts only when it differs from the last handled key, which stops a held key from
        // repeating. lastKey is cleared only when code 0 arrives.
        if(keyCode != lastKey && !choosing)
        {
            switch(getState())
            {
            default:
                break;

            case 3:
                if(!gameOver)
                {
                    if((keyCode == -5 || keyCode == 53) && !gameOver && !shooting)
                    {
                        facingLeft = true;
                        shooting = true;
                        currentBall.aim(aimAngle, shootSpeed);
                    }
                    // The aim stays between 21° and 159° in 3° steps, so shots never run flat
                    // along the walls.
                    if((keyCode == 52 || keyCode == -3) && aimAngle > 21)
                        aimAngle -= 3;
                    if((keyCode == 54 || keyCode == -4) && aimAngle < 159)
                        aimAngle += 3;
                } else
                if(keyCode == -7)
                {
                    startLevel();
                    setState(2);
                }
                if(keyCode == -6)
                {
                    if(music != null)
                        music.stop();
                    setState(4);
                    gameState.dialog.setState(10);
                    gameState.show(4);
                    lastKey = keyCode;
                }
                break;
            }
            lastKey = keyCode;
        } else
        if(choosing)
        {
            if(textInput == null)
                textInput = new TextInput();
            try
            {
                if(keyCode != 0)
                    switch(keyCode)
                    {
                    default:
                        if(BubbleMenu.playerName.length() < 6)
                            BubbleMenu.playerName = textInput.addKey(keyCode);
                        gameState.keyReleased(0);
                        break;

                    case -6:
                    case -5:
                        choosing = false;
                        showMenu = true;
                        gameState.keyReleased(0);
                        // The score is added to the table only if it reaches at least one existing
                        // entry. The loop stops after the first such entry, so the score is added
                        // once.
                        for(l = 0; l < BubbleMenu.highScores.length; l++)
                        {
                            if(BubbleMenu.score < BubbleMenu.highScores[l])
                                continue;
                            BubbleMenu.addScore();
                            BubbleMenu.saveScores();
                            break;
                        }

                        break;

                    case -7:
                        BubbleMenu.playerName = textInput.result();
                        gameState.keyReleased(0);
                        break;
                    }
            }
            catch(Exception _ex) { }
        }
        if(keyCode == 0)
            facingLeft = false;
        switch(getState())
        {
        case 3:
            // The music player is created on first use and released, followed by a collection,
            // whenever music is turned off.
            if(GameState.soundOn)
            {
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
            if(gameOver && frame > 100 && !showMenu)
            {
                // After about 100 frames of game over, name entry opens if the score reaches any
                // table entry.
                for(int k = 0; k < BubbleMenu.highScores.length; k++)
                    if(BubbleMenu.score >= BubbleMenu.highScores[k])
                        choosing = true;

            }
            if(!locked && !gameOver)
            {
                tick++;
                byte byte0 = BubbleMenu.selectedLevel;
                byte byte1 = BubbleMenu.maxLevel;
                int l1 = byte0;
                int i2 = 0;
                l1++;
                // Level rises once the score reaches 240·(level + 1)². For example, level 0 needs
                // 240 and level 2 needs 2160. The new level is capped at maxLevel, and this check
                // runs on every tick.
                i2 = BubbleMenu.score / (l1 * 240 * l1);
                if(i2 > 0)
                {
                    levelUp = true;
                    System.out.println((new StringBuffer()).append("level ").append(byte0 + i2).toString());
                }
                int i3 = byte0 + i2;
                if(i3 >= byte1)
                    i3 = byte1;
                BubbleMenu.selectedLevel = (byte)i3;
                updateDifficulty();
                // No row drops in once the rows fill every slot: the round ends below
                if(tick > dropInterval && rowCount < maxRows)
                {
                    tick = 0;
                    addRow();
                }
                // The round ends once the rows reach the last usable slot. Every sprite is
                // switched to dropping for the game-over animation.
                if(rowCount > maxRows - 1)
                {
                    gameOver = true;
                    revealY = 0;
                    frame = 0;
                    for(int i1 = 0; i1 < balls.size(); i1++)
                    {
                        Bubble bubble = (Bubble)balls.elementAt(i1);
                        bubble.setDropping(true);
                    }

                    currentBall.setDropping(true);
                    return;
                }
                // Shake the board shortly before a new row drops in
                if(tick > (dropInterval / 10) * 8)
                {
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
                    currentBall.update(boardX, boardWidth);
                    checkCollision();
                }
                // This finishes a landed shot. The next ball's colour moves to the launcher and a
                // new next colour is drawn from 0 to colorCount - 1. The key latch is released so
                // the next fire press is accepted.
                if(ballPending)
                {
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

    private void drawSettingMenu()
    {
        menuSettingImage = GameState.loadImage(menuSettingImage, "/MenuRes/MenuSetting1.png");
        menuStrImage = GameState.loadImage(menuStrImage, "/MenuRes/MenuStr.png");
        int j = width / 2 - menuSettingImage.getWidth() / 2;
        int k = height / 2 - menuSettingImage.getHeight() / 2;
        byte byte0 = 15;
        GameState.resetClip(gc);
        gc.drawImage(menuSettingImage, j, k, 0);
        int j1 = menuStrImage.getWidth();
        int k1 = menuStrImage.getHeight() / 6;
        int l1 = width / 2 - j1 / 2;
        int i2 = k + 5;
        int j2 = 1;
        gc.setClip(l1, i2, j1, k1);
        gc.drawImage(menuStrImage, l1, i2 - k1 * j2, 0);
        GameState.resetClip(gc);
        gc.setColor(0);
        i2 += k1 + 2;
        int k2 = width - byte0 * 2;
        int l2 = k2 / 3;
        int i3 = 0;
        // The score table is split into three equal columns for rank, name and score, inside a
        // 15-pixel margin on each side.
        for(int j3 = 0; j3 < BubbleMenu.scoreHeaders.length; j3++)
        {
            int k3 = font.stringWidth(BubbleMenu.scoreHeaders[j3]);
            i3 = byte0 + j3 * l2 + l2 / 2 - k3 / 2;
            gc.drawString(BubbleMenu.scoreHeaders[j3], i3, i2, 0);
        }

        int l3 = menuSettingImage.getHeight() - (font.getHeight() << 1) - k1 - 2;
        int i4 = menuSettingImage.getWidth();
        menuRows = l3 / font.getHeight();
        int j4 = i2 + font.getHeight();
        // Only as many rows as fit between the headers and the panel bottom are drawn, and never
        // more than the table holds. The newly added entry gets a green bar.
        int k4 = menuRows <= BubbleMenu.highScores.length ? menuRows : BubbleMenu.highScores.length;
        for(int l4 = 0; l4 < k4; l4++)
        {
            if(l4 == BubbleMenu.newScoreRow)
            {
                gc.setColor(65280);
                gc.fillRect(byte0, j4, i4 - 2, font.getHeight());
            }
            gc.setColor(0xff0000);
            int i5 = font.stringWidth((new StringBuffer()).append(l4 + 1).append("").toString());
            int k5 = (byte0 + l2 / 2) - i5 / 2;
            gc.drawString((new StringBuffer()).append(l4 + 1).append("").toString(), k5, j4, 0);
            int j5 = font.stringWidth(BubbleMenu.highScoreNames[l4]);
            k5 = byte0 + l2 + l2 / 2 - j5 / 2;
            gc.drawString(BubbleMenu.highScoreNames[l4], k5, j4, 0);
            int k5_1 = font.stringWidth((new StringBuffer()).append(BubbleMenu.highScores[l4]).append("").toString());
            k5 = byte0 + (l2 << 1) + l2 / 2 - k5_1 / 2;
            gc.drawString((new StringBuffer()).append(BubbleMenu.highScores[l4]).append("").toString(), k5, j4, 0);
            j4 += font.getHeight();
        }

    }

    public final void render()
    {
        int transition;
        switch(getState())
        {
        case 1:
            transition = frame << 3;
            Graphics g = gc;
            int sourceWidth = width;
            int sourceHeight = height;
            g.setClip(0, 0, sourceWidth, sourceHeight);
            g.setColor(0xffffff);
            g.fillRect(0, 0, sourceWidth, sourceHeight);
            loadingImage1 = GameState.loadImage(loadingImage1, "/Loading1.png");
            loadingImage2 = GameState.loadImage(loadingImage2, "/Loading2.png");
            int startColor = width / 2 - loadingImage1.getWidth() / 2;
            int l = height / 2 - loadingImage1.getHeight();
            g.drawImage(loadingImage1, startColor, l, 0);
            int barY = height / 2 + 5;
            int windowY = 12;
            boolean isDone = GameState.drawProgressBar(g, startColor, barY, loadingImage1.getWidth(), windowY, transition);
            barY += windowY;
            startColor = width / 2 - loadingImage2.getWidth() / 2;
            g.drawImage(loadingImage2, startColor, barY, 0);
            if(isDone)
            {
                setState(2);
                frame = 0;
                locked = false;
                startLevel();
            }
            // Game images load once, when settingImage is first seen to be null while the loading
            // screen is up.
            if(settingImage == null)
            {
                settingImage = GameState.loadImage(settingImage, "/GameRes/GameSetting.png");
                ballsImage = GameState.loadImage(ballsImage, "/GameRes/Balles.png");
                ballBlastImage = GameState.loadImage(ballBlastImage, "/GameRes/BallBast.png");
                fireImage = GameState.loadImage(fireImage, "/GameRes/FireRole.png");
                numberImage = GameState.loadImage(numberImage, "/GameRes/Number.png");
                ballBlastImage = GameState.loadImage(ballBlastImage, "/GameRes/BallBast.png");
                leftSoftImage = GameState.loadImage(leftSoftImage, "/MenuRes/LeftSoftIm.png");
                rightSoftImage = GameState.loadImage(rightSoftImage, "/MenuRes/RightSoftIm.png");
            }
            break;

        case 2:
        case 3:
            // Loading images are released as soon as the game states draw, so both sets are never
            // kept in memory together.
            if(loadingImage1 != null)
            {
                loadingImage1 = null;
                loadingImage2 = null;
                System.gc();
            }
            gc.drawImage(settingImage, 0, 0, 0);
            if(!gameOver)
            {
                Graphics g2 = gc;
                int rowCount = this.rowCount;
                int frameCount = this.frame;
                int currentWidth = width;
                int currentHeight = height;
                int lineThickness = 3;
                Graphics g2_ = g2;
                int maxRows = rowCount;
                int frame = frameCount;
                int screenWidth = currentWidth;
                int screenHeight = currentHeight;
                int borderThickness = lineThickness;
                Graphics g2_final = g2_;
                int maxRows_final = maxRows;
                int frame_final = frame;
                int screenWidth_final = screenWidth;
                int screenHeight_final = screenHeight;
                int borderThickness_final = borderThickness;
                g2_final.setClip(0, 0, screenWidth_final, screenHeight_final);
                // Flash a red frame when the board is nearly full
                if(maxRows_final >= this.maxRows - 3 && frame_final % 50 <= 10)
                {
                    g2_final.setColor(0xff0000);
                    g2_final.fillRect(0, 0, screenWidth_final, borderThickness_final);
                    g2_final.fillRect(0, screenHeight_final - borderThickness_final, screenWidth_final, borderThickness_final);
                    g2_final.fillRect(0, 0, borderThickness_final, screenHeight_final);
                    g2_final.fillRect(screenWidth_final - borderThickness_final, 0, borderThickness_final, screenHeight_final);
                }
            }
            drawScore(gc, numberImage, 5, BubbleMenu.score, scoreX, scoreY);
            if(!shooting)
            {
                // Dotted aiming guide, bouncing off the side walls until it hits the top or a ball
                GameState.resetClip(gc);
                Graphics g3 = gc;
                int score = aimAngle;
                int levelNumber = launchX + currentBall.width() / 2 - ballDiameter / 2;
                int speed = launchY;
                int boardLeft = boardX;
                int boardRight = boardX + boardWidth;
                int boardTop = boardY + 20;
                int spawnY = shootSpeed;
                int ballSize = ballDiameter;
                int finalSpawnY = spawnY;
                int finalBoardTop = boardTop;
                int finalBoardRight = boardRight;
                int finalBoardLeft = boardLeft;
                int finalSpeed = speed;
                int finalLevelNumber = levelNumber;
                int finalScore = score;
                Graphics g3_final = g3;
                int finalBallSize = ballSize;
                int collisionCheckY = boardY + rowCount * currentBall.height();
                int speedX = -(TrigTable.cos(finalScore) * finalSpawnY / 10000);
                int speedY = -(TrigTable.sin(finalScore) * finalSpawnY / 10000);
                boolean direction = true;
                int bounces = 0;
                do
                {
                    if(!direction)
                        break;
                    finalLevelNumber += speedX;
                    finalSpeed += speedY;
                    bounces++;
                    if(finalSpeed <= finalBoardTop)
                        direction = false;
                    if(finalSpeed <= collisionCheckY)
                    {
                        int gridX = finalLevelNumber - boardX;
                        int previousGridX = gridX / currentBall.width();
                        int nextGridX = (gridX + currentBall.width() / 2) / currentBall.width();
                        int gridY = (finalSpeed - boardY) / (currentBall.height() - 2);
                        if(gridY < rowCount)
                        {
                            if(previousGridX >= grid[gridY].length)
                                previousGridX = grid[gridY].length - 1;
                            if(nextGridX >= grid[gridY].length)
                                nextGridX = grid[gridY].length - 1;
                            if(grid[gridY][previousGridX] != 0 || grid[gridY][nextGridX] != 0)
                            {
                                direction = false;
                                finalLevelNumber -= speedX;
                                finalSpeed -= speedY;
                            }
                        }
                    }
                    if(finalLevelNumber <= finalBoardLeft || finalLevelNumber + finalBallSize >= finalBoardRight)
                        speedX = -speedX;
                    if(finalLevelNumber <= finalBoardLeft)
                        finalLevelNumber = finalBoardLeft;
                    if(finalLevelNumber + finalBallSize >= finalBoardRight)
                        finalLevelNumber = finalBoardRight - finalBallSize;
                    // Above level 3, only the first three dots are drawn. At lower levels every
                    // second step is drawn along the whole path.
                    if(BubbleMenu.selectedLevel > 3)
                    {
                        if(bounces < 4)
                        {
                            g3_final.setColor(0xffff00);
                            g3_final.fillArc(finalLevelNumber, finalSpeed, finalBallSize, finalBallSize, 0, 360);
                        }
                    } else
                    if(bounces % 2 == 0)
                    {
                        g3_final.setColor(0xffff00);
                        g3_final.fillArc(finalLevelNumber, finalSpeed, finalBallSize, finalBallSize, 0, 360);
                    }
                } while(true);
            }
            int digitWidth = numberImage.getWidth() / 10;
            int digitHeight = numberImage.getHeight();
            int scoreX_ = levelX;
            int scoreY_ = levelY;
            gc.setClip(scoreX_, scoreY_, digitWidth, digitHeight);
            // The level is drawn as two digits, tens then units, using the same clip-and-shift
            // method on the digit strip.
            gc.drawImage(numberImage, scoreX_ - (BubbleMenu.selectedLevel / 10 % 10) * digitWidth, scoreY_, 0);
            scoreX_ += digitWidth;
            gc.setClip(scoreX_, scoreY_, digitWidth, digitHeight);
            gc.drawImage(numberImage, scoreX_ - (BubbleMenu.selectedLevel % 10) * digitWidth, scoreY_, 0);
            if(balls != null && balls.size() > 0)
            {
                for(int index = 0; index < balls.size(); index++)
                {
                    Bubble bubble = (Bubble)balls.elementAt(index);
                    bubble.paint(gc, jitterX, jitterY);
                }

            }
            digitWidth = fireImage.getWidth() / 2;
            digitHeight = fireImage.getHeight();
            scoreX_ = boardX + boardWidth / 2;
            scoreX_ -= digitWidth / 2;
            scoreY_ = height - digitHeight - height / 100;
            gc.setClip(scoreX_, scoreY_, digitWidth, digitHeight);
            if(facingLeft)
                gc.drawImage(fireImage, scoreX_ - digitWidth, scoreY_, 0);
            else
                gc.drawImage(fireImage, scoreX_, scoreY_, 0);
            GameState.resetClip(gc);
            // Blast sprites play for four frames once the shot has stopped, then they are released
            // and locked is cleared so play resumes.
            if(!shooting && poppingBalls != null)
            {
                dropFrames++;
                for(int index = 0; index < poppingBalls.length; index++)
                {
                    poppingBalls[index].paint(gc, 0, 0);
                    poppingBalls[index].animate();
                }

                if(dropFrames > 3)
                {
                    poppingBalls = null;
                    System.gc();
                    locked = false;
                    dropFrames = 0;
                }
            }
            Graphics g4 = gc;
            int index = 0;
            if(fallingGrid != null)
            {
                int ballWidth = ballsImage.getWidth() / 7;
                int ballHeight = ballsImage.getHeight() / 6;
                Bubble fallingBubble = new Bubble(ballsImage, boardX + 1 * ballWidth, boardY + 1 * (ballHeight - 2), 7, 6, 1, 1, 1);
                // The fall speed starts at -1 and doubles each frame. It goes upward until it
                // passes half a ball height, then restarts at 1 and doubles downward, capped at
                // shootSpeed. This gives a short hop before the drop.
                if(dropSpeed == 0)
                    dropSpeed = -1;
                if(dropSpeed < -(currentBall.height() / 2))
                    dropSpeed = 1;
                if(dropSpeed > shootSpeed)
                    dropSpeed = shootSpeed;
                else
                    dropSpeed += dropSpeed;
                dropOffset += dropSpeed;
                label0:
                for(int i2 = 0; i2 < fallingGrid.length; i2++)
                {
                    for(int j2 = 0; j2 < fallingGrid[i2].length; j2++)
                    {
                        if(fallingGrid[i2][j2] == 0)
                            continue;
                        if(fallingGrid[i2].length == columnCount)
                            fallingBubble.setPosition(boardX + j2 * ballWidth, boardY + i2 * (ballHeight - 2));
                        else
                            fallingBubble.setPosition(boardX + j2 * ballWidth + ballWidth / 2, boardY + i2 * (ballHeight - 2));
                        fallingBubble.setColor(fallingGrid[i2][j2] - 1);
                        fallingBubble.paint(g4, 0, dropOffset);
                        index++;
                        // Only the first ball drawn is tested. Once it is below the screen, the
                        // whole falling snapshot is discarded and the offset and speed are reset.
                        if(index > 1 || dropOffset + fallingBubble.y() <= height)
                            continue;
                        System.out.println("drawDownBall finsh ");
                        fallingGrid = null;
                        dropOffset = 0;
                        dropSpeed = 0;
                        break label0;
                    }

                }

            }
            currentBall.paint(gc, 0, 0);
            nextBall.paint(gc, 0, 0);
            if(showCombo)
            {
                // The combo count blinks on for frames 4 to 7 of every 8 and disappears after 20
                // frames.
                if(comboTimer % 8 > 3)
                {
                    GameState.resetClip(gc);
                    gc.setColor(0xff0000);
                    gc.drawString((new StringBuffer()).append(comboCount).append("X").toString(), comboPos[0], comboPos[1], 0);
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
                transition = upLevelImage.getWidth();
                scoreX_ = upLevelImage.getHeight();
                scoreY_ = boardX + (boardWidth / 2 - transition / 2);
                int upLevelY = height / 2 - scoreX_ / 3;
                gc.setClip(scoreY_, upLevelY, transition, scoreX_);
                gc.drawImage(upLevelImage, scoreY_, upLevelY, 0);
                revealTimer++;
                // The level-up banner stays for about 35 frames, then its image is released.
                if(revealTimer > 35)
                {
                    levelUp = false;
                    upLevelImage = null;
                    System.gc();
                    revealTimer = 0;
                }
            }
            if(gameOver && !showMenu)
            {
                revealY += 6;
                gameOverImage = GameState.loadImage(gameOverImage, "/GameRes/GameOver.png");
                digitWidth = gameOverImage.getWidth();
                digitHeight = gameOverImage.getHeight();
                scoreX_ = boardX + (boardWidth / 2 - digitWidth / 2);
                scoreY_ = height / 2 - digitHeight / 2;
                // The game-over image is revealed left to right, 6 pixels per frame, by widening
                // the clip up to the full image width.
                if(revealY > digitWidth)
                    revealY = digitWidth;
                gc.setClip(scoreX_, scoreY_, revealY, digitHeight);
                gc.drawImage(gameOverImage, scoreX_, scoreY_, 0);
            } else
            if(gameOverImage != null)
            {
                gameOverImage = null;
                System.gc();
            }
            if(showMenu)
                drawSettingMenu();
            else
            if(menuSettingImage != null)
            {
                menuSettingImage = null;
                menuStrImage = null;
                System.gc();
            }
            if(choosing)
            {
                chooseImage = GameState.loadImage(chooseImage, "/MenuRes/ChooseSetting.png");
                scoreImage1 = GameState.loadImage(scoreImage1, "/GameRes/ScoreStr1.png");
                scoreImage2 = GameState.loadImage(scoreImage2, "/GameRes/ScoreStr2.png");
                scoreX_ = width / 2 - chooseImage.getWidth() / 2;
                scoreY_ = height / 2 - chooseImage.getHeight() / 2;
                GameState.resetClip(gc);
                gc.drawImage(chooseImage, scoreX_, scoreY_, 0);
                digitWidth = scoreImage1.getWidth();
                digitHeight = scoreImage1.getHeight();
                scoreY_ += height / 10;
                scoreX_ = width / 2 - digitWidth / 2;
                gc.drawImage(scoreImage1, scoreX_, scoreY_, 0);
                scoreY_ += digitHeight + 15;
                digitWidth = scoreImage2.getWidth();
                digitHeight = scoreImage2.getHeight() / 2;
                int nCols = 5;
                int nCols_ = digitWidth + numberImage.getWidth() / 10 * nCols + height / 15;
                nCols_ /= 2;
                scoreX_ = width / 2 - nCols_;
                int x = scoreX_;
                gc.setClip(scoreX_, scoreY_, digitWidth, digitHeight);
                gc.drawImage(scoreImage2, scoreX_, scoreY_, 0);
                scoreX_ += digitWidth + height / 15;
                nCols = 5;
                drawScore(gc, numberImage, nCols, BubbleMenu.score, scoreX_, scoreY_);
                scoreY_ += digitHeight + height / 15;
                gc.setClip(x, scoreY_, digitWidth, digitHeight);
                gc.drawImage(scoreImage2, x, scoreY_ - digitHeight, 0);
                GameState.resetClip(gc);
                gc.setColor(0xff0000);
                gc.drawString(BubbleMenu.playerName, scoreX_, scoreY_, 0);
                scoreX_ += font.stringWidth(BubbleMenu.playerName);
                if(frame % 20 > 10)
                    gc.drawString("|", scoreX_, scoreY_, 0);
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
                // The stop point for the top half is centred using the screen height, and this
                // value is used as a y position. revealY is only zero on entry, so it is set to
                // start just above the view.
                scoreX_ = height / 2 - imageH / 2;
                scoreY_ = height / 2 - imageH / 2 - imageH;
                if(revealY == 0)
                {
                    revealY = -imageH;
                    revealY2 = -imageH;
                }
                int readyX = boardX + (boardWidth / 2 - imageW / 2);
                if(revealY >= scoreX_ && revealY2 < scoreY_)
                {
                    revealY = scoreX_;
                    stop = true;
                } else
                {
                    revealY += 8;
                    if(revealY2 >= scoreY_)
                    {
                        stop = true;
                        revealTimer++;
                        if(revealTimer >= 25)
                            endAnim = true;
                    }
                }
                gc.setClip(readyX, revealY, imageW, imageH);
                gc.drawImage(readyImage, readyX, revealY, 0);
                if(stop)
                {
                    if(revealY2 >= scoreY_ && !endAnim)
                    {
                        revealY2 = scoreY_;
                    } else
                    {
                        revealY2 += 8;
                        // When the lower half leaves the screen, play starts in state 3 and the
                        // banner image is released.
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
            if(gameOver)
            {
                if(showMenu)
                    GameState.drawSoftKeys(gc, GameState.softKeyFlag, leftSoftImage, rightSoftImage, 0, 2);
                else
                    GameState.drawSoftKeys(gc, GameState.softKeyFlag, leftSoftImage, rightSoftImage, 1, 1);
            } else
            {
                GameState.drawSoftKeys(gc, GameState.softKeyFlag, leftSoftImage, rightSoftImage, 1, -1);
            }
            break;
        }
        frame++;
    }

    /**
     * Always draws 5 digits, with leading zeros, from a strip of ten digit frames, whatever the
     * digits argument is. For example, 1234 draws as 01234. Each digit is shown by clipping to one
     * frame and shifting the strip left.
     */
    private static void drawScore(Graphics g, Image image, int digits, int value, int startX, int startY)
    {
        int digitValue = 0;
        int digitWidth = image.getWidth() / 10;
        int digitHeight = image.getHeight();
        for(int digit = 0; digit < 5; digit++)
        {
            // mod_ is 10 raised to (4 - digit), so the leftmost frame shows the ten-thousands
            // digit.
            int mod_ = 1;
            for(int k2 = 1; 5 - digit > k2; k2++)
                mod_ *= 10;

            digitValue = value / mod_ % 10;
            g.setClip(startX, startY, digitWidth, digitHeight);
            g.drawImage(image, startX - digitValue * digitWidth, startY, 0);
            startX += digitWidth;
        }

    }

    /**
     * Picks a font by screen size. Any size other than 480×742 that is not listed earlier gets the
     * small font.
     */
    public final void setFontForSize(int i, int j)
    {
        if(i == 240 && j == 320)
            font = GameState.fontLarge;
        else
        if(i == 240 && j == 299)
            font = GameState.fontLarge;
        else
        if(i == 176 && j == 208)
            font = GameState.fontMedium;
        else
        if(i == 120 && j == 160 || i == 128 && j == 128 || i != 480 || j != 742)
            font = GameState.fontSmall;
        else
            font = GameState.fontLarge;
        gc.setFont(font);
    }

    private int aimAngle;
    private int startRows;
    private int matchMin;
    private int comboCount;
    private int boardX;
    private int boardY;
    private int boardWidth;
    private int boardHeight;
    private int columnCount;
    private int maxRows;
    private boolean evenRow;
    private boolean ballPending;
    private boolean popping;
    private boolean showCombo;
    private int comboPos[];
    private int comboTimer;
    private Bubble currentBall;
    private Bubble nextBall;
    private int dropOffset;
    private Vector balls;
    private int tick;
    private boolean shooting;
    private int hitCell[];
    private int dropFrames;
    private int fallingGrid[][];
    private int grid[][];
    private int rowCount;
    private int searchMarks[][];
    private Bubble poppingBalls[];
    private int jitterX;
    private int jitterY;
    private boolean facingLeft;
    private int shootSpeed;
    private int dropInterval;
    private Random random;
    private MusicPlayer music;
    private int colorLimit;
    private int colorCount;
    private boolean choosing;
    private boolean showMenu;
    private TextInput textInput;
    private boolean levelUp;
    private boolean gameOver;
    private int revealY;
    private int revealY2;
    private int revealTimer;
    private int menuRows;
    private int launchX;
    private int launchY;
    private int nextX;
    private int nextY;
    private int dropSpeed;
    private int scoreX;
    private int scoreY;
    private int levelX;
    private int levelY;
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
