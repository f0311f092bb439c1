/*
 * Lets the crawler report each readable, non-directory URL it finds on the main host.
 */
import java.net.URL;

interface EngineCallBack {


	void foundURL(URL url);

}
