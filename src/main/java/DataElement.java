/*
 * Builds a four-column table row for a crawled file, filling type, date and length from the URL
 * connection's headers.
 */
import javax.swing.JLabel;

import java.awt.Component;
import java.io.IOException;
import java.net.URL;
import java.net.URLConnection;
import java.util.Date;

class DataElement extends DirElement {


	public static final String[] names = {"Name", "Type", "Date", "Length"};


	public DataElement(String name, Object relatedObject, URL url) {

		super(name, relatedObject, new Component [names.length]);

		// With no url, or when opening fails, column 1 keeps the folder icon and columns 2 and 3
		// stay null.
		if (url != null) {
			try {
				URLConnection uc = url.openConnection();
				components[1] = new JLabel(uc.getContentType(), JLabel.CENTER);
				components[2] = new JLabel(new Date(uc.getDate()).toLocaleString());
				components[3] = new JLabel
				 (Integer.toString(uc.getContentLength()), JLabel.RIGHT);
			} catch (IOException e) {}
		}

	}

}
