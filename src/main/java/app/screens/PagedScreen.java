/*
 * Scrollable screen that can snap horizontally to whole pages, each one screen width wide. When a
 * touch release is not consumed by the scroll pane, snapToNearest turns the fling velocity or drag
 * distance into a page change. clampPage bounds the page index, and bounceAxes pins the horizontal
 * scroll target to currentPage times the width before bouncing.
 */
package app.screens;

import app.game.ScribbleGame;

public class PagedScreen extends ScrollablePane {

    public boolean snapToPage = false;
    public boolean locked = false;
    public int pageCount = 1, currentPage = 0;

    public PagedScreen(ScribbleGame main) {
        super(main);
    }

    /**
     * Keeps currentPage within 0 to pageCount - 1. With pageCount 0, the min step runs last and
     * leaves the page at -1.
     */
    public final void clampPage() {

        currentPage = Math.max(0, currentPage);
        currentPage = Math.min(pageCount - 1, currentPage);

        bounceAxes(0.01f);

    }

    public final void snapToNearest() {

        if(forwarding) return;

        // Velocity is checked before position. A fling beyond 0.05 of the width in either
        // direction turns the page; for example, width 1000 and velocityX -60 gives -0.06, which
        // goes to the previous page. Otherwise, a drag more than half the short side away from the
        // page turns it.
        if(velocityX / getWidth2() < -0.05f) {
            previousPage();
        } else if(velocityX / getWidth2() > 0.05f) {
            nextPage();
        } else if(minOffsetX - offsetX > getShortSide() * 0.5f) {
            previousPage();
        } else if(minOffsetX - offsetX < -getShortSide() * 0.5f) {
            nextPage();
        }

    }

    public void nextPage() {
        currentPage++;
        clampPage();
    }

    public void previousPage() {
        currentPage--;
        clampPage();
    }

    /**
     * Left empty so that a call here leaves the scroll offsets unchanged.
     */
    @Override
    public void resetOffsets() {
    }

    public void setSnapToPage(boolean snapToPage) {
        this.snapToPage = snapToPage;

        if(snapToPage) {
            horizontalEnabled = true;
        }

    }

    @Override
    public boolean bounceAxes(float alpha) {

        boolean bounced = false;

        if(snapToPage) {

            // Minimum and maximum collapse to a single value, so bounceX pulls the offset to the
            // page start; for example, page 2 at width 1000 targets 2000.
            minOffsetX = maxOffsetX = currentPage * getWidth2();

            bounced |= bounceX(alpha);

        } else if(horizontalEnabled) {

            bounced |= bounceX(alpha);

        }

        // While locked is set, vertical bouncing is skipped even if vertical scrolling is enabled.
        if(!locked && verticalEnabled) {
            bounced |= bounceY(alpha);
        }

        return bounced;

    }

    public void setPageCount(int pageCount) {
        this.pageCount = pageCount;
    }

    @Override
    public boolean touchUp(int screenX, int screenY, int pointer, int button) {

        if(!super.touchUp(screenX, screenY, pointer, button)) {
            snapToNearest();
        }

        // Reports every touch release as handled, whether or not a snap happened.
        return true;

    }

}
