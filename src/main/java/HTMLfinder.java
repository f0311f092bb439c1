import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTree;
import javax.swing.event.TreeExpansionEvent;
import javax.swing.event.TreeExpansionListener;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Enumeration;
import java.util.StringTokenizer;

/** The main class of the program and UI
  * and interface bridge of the machine engine Engine
 */
class HTMLfinder implements EngineCallBack, ActionListener,
	TreeExpansionListener, TreeSelectionListener {


	Thread moteur;
	JTextArea log;
	/**
	 * Two parallel trees: the directory tree shown in the JTree holds only folders, the data tree
	 * holds folders and files; each DirElement's relatedObject points to its twin in the other
	 * tree.
	 */
	DefaultMutableTreeNode dataTreeRoot;
	DefaultMutableTreeNode dirTreeRoot;
	DefaultTreeModel dirTreeModel;
	JTree dirTree;
	JPTable dataTable;
	JComboBox comboBox;


	/** Constructor
	  * Display main window and init UI
	 */
	public HTMLfinder() {

		JLabel jl = new JLabel("Location : ");
		// The root pair is linked both ways: the HTMLfinder node refers to the URLs node here, and
		// the reverse link is set below.
		dirTreeRoot = new DefaultMutableTreeNode(new DirElement("HTMLfinder",
							dataTreeRoot = new DefaultMutableTreeNode
											(new DataElement("URLs", null, null))));

		dirTree = new JTree(dirTreeModel = new DefaultTreeModel(dirTreeRoot));

		JScrollPane upperLeft = new JScrollPane(dirTree);

		JSplitPane p = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT,
						upperLeft,
						JTable.createScrollPaneForTable
						((dataTable = new JPTable(DataElement.names)).getJTable()));

		JSplitPane m = new JSplitPane(JSplitPane.VERTICAL_SPLIT,
						p, new JScrollPane(log = new JTextArea()));

		GridBagLayout g = new GridBagLayout();
		JPanel jpanel1 = new JPanel(g);

		JFrame jframe = new JFrame("HTMLfinder");
		GridBagConstraints c = new GridBagConstraints();

		dirTree.putClientProperty("JTree.lineStyle", "None");
		((DataElement)dataTreeRoot.getUserObject()).relatedObject = dirTreeRoot;
		// A child with no user object is a placeholder: it makes the node
		// expandable. It is removed only when a real child is added, so every folder node always
		// has a child for getFirstChild.
		dirTreeRoot.add(new DefaultMutableTreeNode());
		dirTree.addTreeExpansionListener(this);
		dirTree.addTreeSelectionListener(this);

		comboBox = new JComboBox();
		comboBox.setBackground(Color.white);

		comboBox.setEditable(true);
		comboBox.addActionListener(this);

		log.setEditable(false);
		log.setAutoscrolls(true);

		// Display everything
		c.gridwidth = GridBagConstraints.REMAINDER;
		c.fill = GridBagConstraints.BOTH;
		c.weightx = 1.0;
		c.weighty = 1.0;
		g.setConstraints(m, c);
		c.fill = GridBagConstraints.HORIZONTAL;
		c.weighty = 0.0;
		g.setConstraints(comboBox, c);
		c.gridwidth = GridBagConstraints.RELATIVE;
		c.fill = GridBagConstraints.NONE;
		c.weightx = 0.0;
		g.setConstraints(jl, c);
		jpanel1.add(jl);
		jpanel1.add(comboBox);

		jpanel1.add(m);

		jframe.getContentPane().add(jpanel1);
		jframe.pack();
		jframe.setVisible(true);

	}


	/**
	 * Any child with this name; placeholders never match since they have no name.
	 */
	DefaultMutableTreeNode findChild(DefaultMutableTreeNode parent, String name) {

		Enumeration e = parent.children();
		boolean found = false;
		DefaultMutableTreeNode son = null;

		while (e.hasMoreElements() && ! found) {
			son = (DefaultMutableTreeNode)e.nextElement();
			found = name.equals(son.toString());
		}

		return found ? son : null;

	}


	/**
	 * Skips leaves so a file named like a folder is not taken for it; a data folder always holds
	 * the entries that created it.
	 */
	DefaultMutableTreeNode findNode(DefaultMutableTreeNode parent, String name) {

		Enumeration e = parent.children();
		boolean found = false;
		DefaultMutableTreeNode son = null;

		while (e.hasMoreElements() && ! found) {
			son = (DefaultMutableTreeNode)e.nextElement();
			found = !son.isLeaf() && name.equals(son.toString());
		}

		return found ? son : null;

	}


	/** From EngineCallBack interface
	  * When method liste(url) of the engine class discovers a new internal URL,
	  * it calls this method to integrate it into UI Tree.
	  * If the UI Tree moves, we lock the engine by synchronization until this method ends
	 */
	public synchronized void foundURL(URL url) {

		// Synchronized because each accepted address starts its own engine thread, and all of them
		// grow the same trees.
		DefaultMutableTreeNode folder = dirTreeRoot;
		DefaultMutableTreeNode dataFolder = dataTreeRoot;
		DefaultMutableTreeNode c1;
		// Highest folder that gains a new child; one structure event on it covers the whole new
		// branch.
		DefaultMutableTreeNode oldest = null;
		DirElement de;
		StringTokenizer st = new StringTokenizer(url.getHost()
										+ url.getFile(), "/");
		String name;
		int size = st.countTokens();

		// All tokens but the last one are directories,
		// the last one names the file
		for (int i = 1; i < size; i++) {
			name = st.nextToken();

			if ((c1 = findChild(folder, name)) != null) {
				// There's a subtree whose we can cross
				folder = c1;
				dataFolder = findNode(dataFolder, name);
			} else {
				// We discovered a new branch of the Tree
				if (oldest == null) {
					oldest = folder;
				}

				// The placeholder is dropped right before the first real child is added.
				if (((DefaultMutableTreeNode)folder.getFirstChild()).getUserObject() == null) {
					folder.remove(0);
				}

				c1 = new DefaultMutableTreeNode(de = new DirElement(name, null));
				dataFolder.add(c1);
				dataFolder = c1;
				TreePath tp = dirTree.getSelectionPath();

				// Test if we display current selected direectory
				// so do it dynamically
				if (tp != null
					&& folder == tp.getLastPathComponent()) {

					dataTable.add(c1);
				}

				c1 = new DefaultMutableTreeNode(new DirElement(name, dataFolder));
				folder.add(c1);
				folder = c1;
				folder.add(new DefaultMutableTreeNode());
				// The data folder and the directory node now refer to each other.
				de.relatedObject = folder;
			}
		}

		if (size > 0) {
			// Files go only to the data tree, so a file in a known folder fires no event. The
			// DataElement opens a connection while the lock is held.
			dataFolder.add(c1 = new DefaultMutableTreeNode(new DataElement
													(st.nextToken(), folder, url)));

			TreePath tp = dirTree.getSelectionPath();

			// In case we have selected this directory, display the new found file
			// Dynamically...
			if (tp != null
				&& folder == tp.getLastPathComponent()) {

				dataTable.add(c1);
			}
		}

		// If there is at least one new node, give the good news to the model
		// ... and to the view
		if (oldest != null) {
			dirTreeModel.nodeStructureChanged(oldest);
		}

	}


	/** From ActionListener interface
	  * When the user validates an address in the combo box,
	  * this method starts crawling it
	 */
	public void actionPerformed(ActionEvent e) {

		// One Enter also sends "comboBoxChanged" when the address is new; only the edit crawls.
		if (!"comboBoxEdited".equals(e.getActionCommand())) {
			return;
		}

		// The Engine constructor probes the address, so only readable addresses reach the list;
		// each one starts a new crawl thread, and moteur keeps only the latest.
		String s = (String)comboBox.getSelectedItem();
		Engine r;

		try {
			r = new Engine(this, s, log);

			// Let them notice we take the address seriously
			int i;

			// The address is added only when no item already equals it.
			for (i = 0;
				i < comboBox.getItemCount() && !s.equals(comboBox.getItemAt(i));
				i++);

			if (i == comboBox.getItemCount()) {
				comboBox.addItem(s);
			}

			moteur = new Thread(r);
			moteur.start();
		} catch (MalformedURLException eme) {
			log.append("Bad protocol " + s
				+ "\n => Try something like http://www.university.example/~someone\n");
		} catch (IOException eio) {
			log.append("Bad address " + s
				+ "\n => Try something like http://www.university.example/~someone\n");
		}

	}


	/** From TreeExpansionListener interface
	 */
	public void treeCollapsed(TreeExpansionEvent e) {

	}


	/** From TreeExpansionListener interface
	  * Collapses again a node whose subtree has not been grown yet
	 */
	public void treeExpanded(TreeExpansionEvent e) {

		TreePath tp = e.getPath();
		DefaultMutableTreeNode dmtn = (DefaultMutableTreeNode)tp.getLastPathComponent();

		if (((DefaultMutableTreeNode)dmtn.getFirstChild()).getUserObject() == null) {
			// If the first child is a dummy one,
			// we have not grown this subtree previously
			dirTree.collapsePath(tp);
		}

	}


	/** From TreeSelectionListener interface
	  * Displays in PTable UI the content of selected node in Tree
	  * Synchronized like foundURL, so a crawl does not grow the folder while it is listed
	 */
	public synchronized void valueChanged(TreeSelectionEvent e) {

		// The selected folder's relatedObject is its data node; its children fill the table,
		// folders first, then files.
		DefaultMutableTreeNode dmtn =
			(DefaultMutableTreeNode)((DirElement)((DefaultMutableTreeNode)e.getPath()
							.getLastPathComponent()).getUserObject()).relatedObject;

		// Cleans the table
		dataTable.erase();

		Enumeration en = dmtn.children();
		DefaultMutableTreeNode d;

		while (en.hasMoreElements()) {
			if (! (d = (DefaultMutableTreeNode)en.nextElement()).isLeaf()) {
				dataTable.add(d);
			}
		}

		en = dmtn.children();

		while (en.hasMoreElements()) {
			if ((d = (DefaultMutableTreeNode)en.nextElement()).isLeaf()) {
				dataTable.add(d);
			}
		}

	}


	/** Main
	  * Creates the main frame and initializes its content
	 */
	public static void main(String[] args) {

		new HTMLfinder();

	}


}
