/*
 * Drives the month boards' focus animation. flipTo starts a forward focus on one board, or a
 * backward return when the focused board is already reversed. Forward runs stages 0, 1 and 2, then
 * calls onFlipForward; backward starts at stage 2 and counts down to -1, then calls
 * onFlipBackward. updateAnimation must be called every frame: it turns elapsed time into progress
 * from 0 to 1, feeds it to the boards, invalidates the view when any board changed and moves to
 * the next stage at 1. The forward stage 2 also binds the focused board's pages and turns the cube
 * list view the opposite way.
 */
package com.elrilia.nextlauncher.widget.calendar;

import android.view.View;
import android.view.animation.AnimationUtils;

import com.go.gl.view.GLView;
import com.elrilia.nextlauncher.widget.calendar.events.CalendarController;

public class CubeAnimator implements CubeAnimatable{

    private GLView view;
    private CalendarBoard boards[];
    private float cellWidth;
    private float cellHeight;
    private float cellDepth;
    private CalendarMatrixView.CubeListView cubeListView;
    private CalendarController calendarData;
    
    /**
     * -1 means no board is focused. currentBoard stays null until flipTo takes its forward path,
     * and resetCubes, setShowing and clearSelection need it set.
     */
    private int currentIndex = -1;
    /**
     * Used as a page index offset by 35: flipTarget 3 addresses page 38.
     */
    private int flipTarget = -1;
    
    private int stage = 0;
    
    private static final int FOCUSIN = 0;
    private static final int FOCUSOUT = 1;
    private static final int NONE = -1;
    private int state = NONE;
    
    private long animStartTime;
    /**
     * Kept as a float so the elapsed-time division in updateAnimation is done in floating point.
     */
    private float animDuration;
    
    private CalendarBoard nextBoard;
    private CalendarBoard currentBoard;
    
    private CubeAnimatorListener listener;
    
    public CubeAnimator(GLView view, CalendarMatrixView.CubeListView cubeListView, CalendarBoard boards[], float cellWidth, float cellHeight, float cellDepth, CalendarController calendarData) {
        this.view = view;
        this.boards = boards;
        this.cellWidth = cellWidth;
        this.cellHeight = cellHeight;
        this.cellDepth = cellDepth;
        this.cubeListView = cubeListView;
        this.calendarData = calendarData;
    }

    public void setListener(CubeAnimatorListener listener) {
        this.listener = listener;
    }
    
    public void setCellSize(float cellWidth, float cellHeight, float cellDepth) {
        this.cellWidth = cellWidth;
        this.cellHeight = cellHeight;
        this.cellDepth = cellDepth;
    }
    
    public void updateAnimation() {
        if (state == NONE) {
            return;
        }
        // 160 ms into a 320 ms stage gives 0.5; the value is clamped to 0..1, so late frames land
        // on exactly 1.
        float progress = (AnimationUtils.currentAnimationTimeMillis() - animStartTime) / animDuration;
        progress = Math.max(0, Math.min(progress, 1));
        boolean redraw = false;
        // Stages 0 and 1 animate every board except the current one; stage 2 animates only the
        // current board.
        if (stage != 2) {
            for (CalendarBoard board : boards) {
                if (board != currentBoard) {
                    // Every board's updateAnimation is still called, because the call comes before
                    // the && check; redraw stays true once any board returns true.
                    redraw = board.updateAnimation(progress) && !redraw ? true : redraw;
                }
            }
        } else {
            if (currentBoard != null) {
                redraw = currentBoard.updateAnimation(progress);
            }
        }
        if (redraw) {
            view.invalidate();
        }
        if (progress == 1) {
            advanceStage();
        }
    }
    
    /**
     * Forward stops when the stage reaches 3 and backward when it reaches -1; otherwise the next
     * stage's clock restarts. state is never NONE here, because updateAnimation returns early in
     * that case.
     */
    private void advanceStage() {
        switch (state) {
        case FOCUSIN:
            stage++;
            if (stage == 3) {
                state = NONE;
                if (listener != null) {
                    listener.onFlipForward();
                }
                return;
            }
            break;
        case FOCUSOUT:
            stage--;
            if (stage == -1) {
                state = NONE;
                if (listener != null) {
                    listener.onFlipBackward();
                }
                return;
            }
            break;
        }
        startStageAnimation();
        view.invalidate();
    }
    
    /**
     * Stages 0 and 1 last 320 ms each, a forward stage 2 lasts 640 ms and a backward stage 2 lasts
     * 256 ms.
     */
    private void startStageAnimation() {
        switch (stage) {
        case 0:
            animDuration = 320;
            animStartTime = AnimationUtils.currentAnimationTimeMillis();
            break;
        case 1:
            animDuration = 320;
            animStartTime = AnimationUtils.currentAnimationTimeMillis();
            break;
        case 2:
            if (state == FOCUSIN) {
                animDuration = 640;
                animStartTime = AnimationUtils.currentAnimationTimeMillis();
                    if (currentBoard != null) {
                        // The x offset grows with the focused index, e.g. index 2 with cellHeight 40
                        // gives -80; the list view gets the opposite tilt and offset so the two
                        // turn together.
                        float tx = -currentIndex * cellHeight;
                        currentBoard.setTiltParams(0, 90, tx);
                        int curMonth = calendarData.getMonth();
                        int curYear = calendarData.getYear();
                        Cube overflowCube = null;
                        if (calendarData.hasOverflowPage()) {
                            // The cast requires the page at flipTarget + 35 to be a Cube; it is
                            // only fetched when the controller reports an overflow page, and null
                            // is passed otherwise.
                            overflowCube = (Cube) currentBoard.pages.get(flipTarget + 35);
                        }
                        currentBoard.bindPages(currentIndex, curYear, curMonth, overflowCube);
                        cubeListView.setVisibility(View.VISIBLE);
                        cubeListView.startAnimation(0, -90, -tx);
                        view.invalidate();
                    }
            } else {
                animDuration = 256;
                animStartTime = AnimationUtils.currentAnimationTimeMillis();
            }
            break;
        }
    }
    
    public boolean isAnyBoardAnimating() {
        // Stops at the first board found animating.
        boolean result = false;
        for (CalendarBoard board : boards) {
            if (board.isAnimating()) {
                result = true;
                break;
            }
        }
        return result;
    }
    
    public boolean isCurrentFocused() {
        // A board counts as focused only when an index is set and that board is reversed.
        if (currentIndex != -1) {
            return boards[currentIndex].isReversed();
        }
        return false;
    }
    
    /**
     * Stores the indices without starting any animation.
     */
    public void setCurrentIndex(int currentIndex, int flipTarget) {
        this.currentIndex = currentIndex;
        this.flipTarget = flipTarget;
    }
    
    public void flipTo(int index, int targetIndex, boolean bind) {
        // When the focused board is reversed, the index, targetIndex and bind arguments are
        // ignored and the backward animation starts from stage 2.
        if (currentIndex != -1 && boards[currentIndex].isReversed()) {
                float tx = -currentIndex * cellHeight;
                boards[currentIndex].setTiltParams(0, -90, tx);
                cubeListView.startAnimation(0, 90, -tx);
                state = FOCUSOUT;
                stage = 2;
                startStageAnimation();
                view.invalidate();
        } else {
            currentIndex = index;
            this.flipTarget = targetIndex;
            
            for (int i = 0; i < boards.length; i++) {
                CalendarBoard board = boards[i];
                if (i != index) {
                    int distToSelection = Math.abs(i - index);
                    // Scale shrinks by a sixth per board of distance: distance 2 gives about
                    // 0.667, and distance 6 gives 0.
                    float scale = 1 - (distToSelection * (1f / 6));
                    float pivotX = -cellWidth * 3;
                    
                    float pivotY;
                    float sz;
                    // Boards before the selection slide toward -cellHeight and those after toward
                    // +cellHeight, moving farther the farther they are.
                    if (i < index) {
                        pivotY = -cellHeight;
                        sz = -cellHeight * distToSelection;
                    } else {
                        pivotY = cellHeight;
                        sz = cellHeight * distToSelection;
                    }
                    // Every other board shares the pivot x of -3 cellWidth and the depth of -2.5
                    // cellDepth, so cellDepth 20 gives -50.
                    board.setSlideParams(1, scale, pivotX, pivotY, -cellDepth * 5 / 2, sz);
                }
            }
            // Wraps around: with 5 boards, index 4 makes board 0 the next board. Both the next and
            // current boards report flips back to this animator.
            int nextIndex = (index + 1) % boards.length;
            nextBoard = boards[nextIndex];
            nextBoard.setFlipListener(this);
            
            currentBoard = boards[currentIndex];
            currentBoard.setFlipListener(this);
            
            if (bind) {
                // With bind, the target page (flipTarget + 35) is marked flipped before the
                // animation starts.
                currentBoard.setPageFlipped(true, this.flipTarget + 35);
            }
            
            state = FOCUSIN;
            
            stage = 0;
            startStageAnimation();
            view.invalidate();
        }
    }
    
    @Override
    public void resetCubes() {
        // Flips back every reversed board other than the current one, then prepares the current
        // board at currentIndex.
        for (int i = 0; i < boards.length; i++) {
            CalendarBoard board = boards[i];
            if (board != currentBoard) {
                if (board.isReversed()) {
                    board.startFlipBack();
                }
            }
        }
        currentBoard.prepareFlip(currentIndex);
        view.invalidate();
    }
    
    public void setShowing(boolean showing) {
        // Shows or hides the current board's last pages.
        currentBoard.setLastPagesVisible(showing);
    }
    
    public void clearSelection() {
        // Clears the flip on the same page that flipTo marked when bind was set.
        currentBoard.setPageFlipped(false, flipTarget + 35);
    }
    
}
