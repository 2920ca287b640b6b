/*
 * Stand-in for the ksoap2 SOAP client's SoapSerializationEnvelope (ksoap2 is not served here):
 * writes the SOAP 1.1 request and reads the answer into SoapObjects.
 */
package org.ksoap2.serialization;

import android.util.Xml;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlSerializer;

public class SoapSerializationEnvelope {
	private static final String SOAP = "http://schemas.xmlsoap.org/soap/envelope/";
	/** .NET services want the request's properties in the request's own namespace. */
	public boolean dotNet;
	private SoapObject bodyOut, bodyIn;

	/**
	 * The version is ignored and SOAP 1.1 namespaces are always written, unlike ksoap2, where
	 * VER12 writes a SOAP 1.2 envelope.
	 */
	public SoapSerializationEnvelope(int version) {
	}

	public void setOutputSoapObject(SoapObject request) {
		bodyOut = request;
	}

	/** The first child of the response element: the method's result. */
	public Object getResponse() {
		return bodyIn.getProperty(0);
	}

	public void write(OutputStream out) throws IOException {
		XmlSerializer xml = Xml.newSerializer();
		xml.setOutput(out, "UTF-8");
		xml.startDocument("UTF-8", null);
		xml.setPrefix("soap", SOAP);
		xml.startTag(SOAP, "Envelope").startTag(SOAP, "Body");
		if (dotNet) {
			xml.setPrefix("", bodyOut.namespace);
		}
		xml.startTag(bodyOut.namespace, bodyOut.name);
		String childNamespace = dotNet ? bodyOut.namespace : "";
		for (PropertyInfo property : bodyOut.properties) {
			xml.startTag(childNamespace, property.name).text(String.valueOf(property.value))
					.endTag(childNamespace, property.name);
		}
		xml.endTag(bodyOut.namespace, bodyOut.name).endTag(SOAP, "Body").endTag(SOAP, "Envelope");
		xml.endDocument();
	}

	public void parse(InputStream in) throws IOException, XmlPullParserException {
		XmlPullParser parser = Xml.newPullParser();
		parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, true);
		parser.setInput(in, null);
		for (int event = parser.next(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
			if (event == XmlPullParser.START_TAG && parser.getName().equals("Body")) {
				parser.nextTag();
				bodyIn = (SoapObject) read(parser);
				return;
			}
		}
		throw new XmlPullParserException("no SOAP Body in the answer");
	}

	/** An element with child elements becomes a SoapObject; any other gives its text. */
	private static Object read(XmlPullParser parser) throws IOException, XmlPullParserException {
		SoapObject element = new SoapObject(parser.getNamespace(), parser.getName());
		StringBuilder text = new StringBuilder();
		while (parser.next() != XmlPullParser.END_TAG) {
			if (parser.getEventType() == XmlPullParser.START_TAG) {
				PropertyInfo child = new PropertyInfo();
				child.setName(parser.getName());
				child.setValue(read(parser));
				element.addProperty(child);
			} else if (parser.getEventType() == XmlPullParser.TEXT) {
				text.append(parser.getText());
			}
		}
		// Leaf text comes back as a plain String, where ksoap2 gives a SoapPrimitive.
		return element.getPropertyCount() > 0 ? element : text.toString();
	}
}
