package app.ui.overlay;

/**
 * The view a power-up bar is shown over. PowerUpBarControl only takes it as a constructor
 * argument; nothing is called through it.
 */
public interface OverlayView {
}
