import java.awt.Color;

// base of what a user can select on the canvas: nodes and links
class Selectable {
	public boolean selected;
	public static Color selectedColor = Color.blue;

	public static void select(Selectable s) {
		s.selected = true;
	}
}
