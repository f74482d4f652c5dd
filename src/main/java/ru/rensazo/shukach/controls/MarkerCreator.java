/*
 * Builds a DOM tree whose root "point" holds eight text elements, writes it as UTF-8 XML into the
 * saved-points folder under the given path, and reports the outcome with a short toast. Any
 * exception on the way, whether from building, opening the file or transforming, is logged and
 * turned into the failure toast, so callers get neither an exception nor a return value.
 */
package ru.rensazo.shukach.controls;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import java.io.FileOutputStream;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Writes the user's own point into path/Shukach/Сохраненные XML/fileName.xml, in the form that
 * GpxPointReader.parseMyGpxFile reads back: "fileName" is the point's name, "name" its author.
 */
public class MarkerCreator {

	/**
	 * The target folder must already exist; otherwise opening the stream throws and only the
	 * failure toast appears. Saving under a name already used overwrites that file.
	 */
	public static void saveMyMarker(String path, Context context, String fileName, String id, String lat,
			String lon, String creator, String description, String location, String type) {
		try {
			Document dom = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
			Element root = dom.createElement("point");
			dom.appendChild(root);
			String[][] fields = { { "fileName", fileName }, { "id", id }, { "name", creator },
					{ "latitude", lat }, { "longitude", lon }, { "description", description },
					{ "location", location }, { "type", type } };
			for (String[] field : fields) {
				Element element = dom.createElement(field[0]);
				element.appendChild(dom.createTextNode(field[1]));
				root.appendChild(element);
			}
			Transformer transformer = TransformerFactory.newInstance().newTransformer();
			// UTF-8 keeps Cyrillic names and texts intact when the file is read back.
			transformer.setOutputProperty(OutputKeys.ENCODING, "UTF-8");
			FileOutputStream out = new FileOutputStream(path + "/Shukach/Сохраненные XML/" + fileName + ".xml");
			transformer.transform(new DOMSource(dom), new StreamResult(out));
			out.close();
			Toast.makeText(context, "Точка сохранена: " + fileName, Toast.LENGTH_SHORT).show();
		} catch (Exception e) {
			Log.e(MarkerCreator.class.getSimpleName(), "Exception", e);
			Toast.makeText(context, "Не удалось сохранить точку", Toast.LENGTH_SHORT).show();
		}
	}

}
