/*
 * Abstract callback that receives a toggled state as a boolean.
 */
package app.ui.toggle;

public abstract class ToggleListener {
	public abstract void onToggle(boolean toggled);
	
}
