/*
 * Holds a tree entry's name, its linked node and a row of display components, which getValueAt
 * serves to a table by column index.
 */
import javax.swing.JLabel;
import javax.swing.tree.DefaultTreeCellRenderer;

import java.awt.Component;

class DirElement {


	Component [] components;
	String name;
	public Object relatedObject;


	DirElement(String name, Object relatedObject, Component [] components) {

		this.components = components;
		this.name = name;
		this.relatedObject = relatedObject;
		components[0] = new JLabel(name);
		components[1] = new JLabel((new DefaultTreeCellRenderer()).getClosedIcon());

	}


	public DirElement(String name, Object relatedObject) {

		this(name, relatedObject, new Component [2]);

	}


	public Object getValueAt(int index) {

		// A folder row has two slots, so index 2 or 3 gives null rather than throwing.
		return (index < components.length) ? components[index] : null;

	}


	public String toString() {

		return name;

	}

}
