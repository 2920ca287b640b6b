/*
 * Stand-in for the ksoap2 SOAP client's SoapObject (ksoap2 is not served here): an element with
 * named, ordered properties, each a SoapObject or the text of a text element.
 */
package org.ksoap2.serialization;

import java.util.ArrayList;

public class SoapObject {
	final String namespace, name;
	final ArrayList<PropertyInfo> properties = new ArrayList<PropertyInfo>();

	public SoapObject(String namespace, String name) {
		this.namespace = namespace;
		this.name = name;
	}

	public SoapObject addProperty(PropertyInfo property) {
		properties.add(property);
		return this;
	}

	public Object getProperty(int index) {
		return properties.get(index).value;
	}

	public Object getProperty(String name) {
		for (PropertyInfo property : properties) {
			if (property.name.equals(name)) {
				return property.value;
			}
		}
		throw new RuntimeException("illegal property: " + name);
	}

	public int getPropertyCount() {
		return properties.size();
	}
}
