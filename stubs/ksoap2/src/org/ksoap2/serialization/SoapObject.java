/*
 * Stand-in for the ksoap2 library, which no registry serves here: a named element with ordered,
 * possibly repeated, properties. Used both for requests and for parsed answers.
 */
package org.ksoap2.serialization;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

public class SoapObject implements KvmSerializable {
    private final String namespace;
    private final String name;
    private final List<String> names = new ArrayList<>();
    private final List<Object> values = new ArrayList<>();

    public SoapObject(String namespace, String name) {
        this.namespace = namespace;
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public String getNamespace() {
        return namespace;
    }

    public SoapObject addProperty(String name, Object value) {
        names.add(name);
        values.add(value);
        return this;
    }

    public SoapObject addSoapObject(SoapObject soapObject) {
        return addProperty(soapObject.getName(), soapObject);
    }

    @Override
    public Object getProperty(int index) {
        return values.get(index);
    }

    /** Throws when no property has that name. */
    public Object getProperty(String name) {
        int i = names.indexOf(name);
        if (i < 0) {
            throw new RuntimeException("illegal property: " + name);
        }
        return values.get(i);
    }

    public boolean hasProperty(String name) {
        return names.contains(name);
    }

    /** The property's text, or "" when there is none. */
    public String getPropertySafelyAsString(String name) {
        int i = names.indexOf(name);
        return i < 0 || values.get(i) == null ? "" : values.get(i).toString();
    }

    @Override
    public int getPropertyCount() {
        return values.size();
    }

    @Override
    public void setProperty(int index, Object value) {
        values.set(index, value);
    }

    @Override
    public void getPropertyInfo(int index, Hashtable properties, PropertyInfo info) {
        info.name = names.get(index);
        info.type = values.get(index) == null ? PropertyInfo.OBJECT_CLASS : values.get(index).getClass();
    }
}
