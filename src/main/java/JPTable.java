/*
 * Serves as both the model and the cell renderer of one JTable. Each row is a tree node whose user
 * object, a DirElement, supplies the cell for each column, and the table draws that value as the
 * component it already is. Rows are only appended one at a time or cleared all together, and each
 * change fires the matching model event so the view repaints.
 */
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableCellRenderer;
import javax.swing.tree.DefaultMutableTreeNode;

import java.awt.Component;
import java.util.Vector;

/** The table of a folder's content
  * One row per tree node, whose DirElement gives the cells as components
 */
class JPTable extends AbstractTableModel implements TableCellRenderer {


	/**
	 * Column titles; getColumnCount reads their length, so their count fixes the number of
	 * columns.
	 */
	String[] names;
	/**
	 * Holds tree nodes in display order; getValueAt casts each one to DefaultMutableTreeNode
	 * carrying a DirElement, so any other element fails with ClassCastException when drawn.
	 */
	Vector rows;
	JTable table;
	JLabel empty;


	/** Constructor
	  * One column per name, titled with it
	 */
	public JPTable(String[] names) {

		this.names = names;
		rows = new Vector();
		empty = new JLabel();
		// The default getColumnClass is Object for every column, so registering for Object sends
		// every cell through getTableCellRendererComponent.
		table = new JTable(this);
		table.setDefaultRenderer(Object.class, this);

	}


	public JTable getJTable() {

		return table;

	}


	/**
	 * Appends the node as a new row, shown at once.
	 */
	public void add(DefaultMutableTreeNode node) {

		rows.addElement(node);
		// The new row's index is size - 1, so the third add fires an insertion of row 2 only.
		fireTableRowsInserted(rows.size() - 1, rows.size() - 1);

	}


	/**
	 * Empties the table.
	 */
	public void erase() {

		rows.removeAllElements();
		fireTableDataChanged();

	}


	public int getRowCount() {

		return rows.size();

	}


	public int getColumnCount() {

		return names.length;

	}


	public String getColumnName(int column) {

		return names[column];

	}


	public Object getValueAt(int row, int column) {

		return ((DirElement)((DefaultMutableTreeNode)rows.elementAt(row)).getUserObject())
											.getValueAt(column);

	}


	/**
	 * Each cell is drawn as its own component; a null cell is left empty.
	 */
	public Component getTableCellRendererComponent(JTable table, Object value,
		boolean isSelected, boolean hasFocus, int row, int column) {

		// Any non-null value must be a Component, or the cast throws.
		return (value == null) ? empty : (Component)value;

	}

}
