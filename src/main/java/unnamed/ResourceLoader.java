/*
 * Reads a values-style XML file from any path into a map of typed entries keyed by their name
 * attribute. loadResources walks the document with a pull parser and turns string, integer, bool,
 * float and string-array elements into ResourceValue wrappers. It wraps the map in a ResourceMap
 * whose getString logs and returns null instead of throwing. An entry whose text fails to read or
 * convert is skipped. Parse and I/O errors end the walk early but still return what was collected,
 * so a missing file yields an empty map.
 */
package unnamed;

import com.solvotra.libs.android.utils.Logger;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Set;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class ResourceLoader
{
    /**
     * Holds one typed value. ResourceMap stores these raw, so readers must cast the value back, as
     * getString does.
     */
    static class ResourceValue<T>
    {
        private T value;

        public ResourceValue(T value)
        {
            this.value = value;
        }

        public T getValue()
        {
            return value;
        }
    }

    public static class ResourceMap
    {
        /**
         * Raw ResourceValue type, so entries of every loaded type share this one map.
         */
        private HashMap<String, ResourceValue> entries;

        public ResourceMap(HashMap<String, ResourceValue> entries)
        {
            this.entries = entries;
        }

        public String getString(String key)
        {
            String ret = null;
            try
            {
                // A missing key makes get return null, and the resulting NullPointerException is
                // logged. A key holding an Integer, Boolean, Float or list fails the cast. Either
                // way the result is null.
                ret = (String)entries.get(key).getValue();
            }
            catch (NullPointerException e)
            {
                Logger.e("ResourceExtractTool", "[RESOURCE]: key " + key + " not exist.", e);

            }
            catch (ClassCastException e)
            {
                Logger.e("ResourceExtractTool", "[RESOURCE]: The value of " + key + " can't cast to string.", e);
            }

            return ret;
        }

        public Set<String> keys()
        {
            // A live key view of the map passed to the constructor, not a copy.
            return entries.keySet();
        }
    }

    public static ResourceMap loadResources(final String path)
    {
        XmlPullParser xmlPullParser = null;
        FileInputStream inputStream = null;
        HashMap<String, ResourceValue> resources = new HashMap<>();

        try
        {
            Logger.d("ResourceExtractTool", "[RESOURCE]: Resource file path: " + path);
            File file = new File(path);
            inputStream = new FileInputStream(file);
            XmlPullParserFactory pullParserFactory = XmlPullParserFactory.newInstance();
            xmlPullParser = pullParserFactory.newPullParser();
            xmlPullParser.setInput(inputStream, "utf-8");
            int eventType = xmlPullParser.getEventType();

            String name;
            // Declared as Object so each branch can store its own parsed type.
            Object value;
            while (eventType != XmlPullParser.END_DOCUMENT)
            {
                switch (eventType){
                    case XmlPullParser.START_DOCUMENT:
                        break;
                    case XmlPullParser.START_TAG:
                        if ("string".equals(xmlPullParser.getName()))
                        {
                            try{
                                // getAttributeValue returns null when the name attribute is
                                // absent, so such an element is stored under a null key. A later
                                // element with the same name replaces the earlier one.
                                name = xmlPullParser.getAttributeValue(null, "name");
                                // nextText leaves the parser on the element's END_TAG, so the
                                // shared next() at the bottom of the loop moves past the element.
                                value = xmlPullParser.nextText();
                                Logger.d("ResourceExtractTool", "[RESOURCE]: get resource item name " + name + ", value " + value);
                                resources.put(name, new ResourceValue<String>((String)value));
                            }
                            catch (Exception e)
                            {
                                // On failure the parser advances one event and the loop
                                // re-dispatches on it, skipping the shared next() that would
                                // otherwise step a second time.
                                xmlPullParser.next();
                                eventType = xmlPullParser.getEventType();
                                continue;
                            }
                        }
                        else if ("integer".equals(xmlPullParser.getName()))
                        {
                            try
                            {
                                name = xmlPullParser.getAttributeValue(null, "name");
                                // Integer.parseInt rejects surrounding whitespace, so text such as
                                // " 5" lands in the catch and the entry is dropped.
                                value = Integer.parseInt(xmlPullParser.nextText());
                                Logger.d("ResourceExtractTool", "[RESOURCE]: get resource item name " + name + ", value " + value);
                                resources.put(name, new ResourceValue<Integer>((Integer)value));
                            }
                            catch (Exception e)
                            {
                                xmlPullParser.next();
                                eventType = xmlPullParser.getEventType();
                                continue;
                            }
                        }
                        else if ("bool".equals(xmlPullParser.getName()))
                        {
                            try{
                                name = xmlPullParser.getAttributeValue(null, "name");
                                // Boolean.parseBoolean never throws: anything other than "true",
                                // in any letter case, becomes false, so "yes" stores false.
                                value = Boolean.parseBoolean(xmlPullParser.nextText());
                                Logger.d("ResourceExtractTool", "[RESOURCE]: get resource item name " + name + ", value " + value);
                                resources.put(name, new ResourceValue<Boolean>((Boolean)value));
                            }
                            catch (Exception e){
                                xmlPullParser.next();
                                eventType = xmlPullParser.getEventType();
                                continue;
                            }
                        }
                        else if ("float".equals(xmlPullParser.getName()))
                        {
                            try
                            {
                                name = xmlPullParser.getAttributeValue(null, "name");
                                // Float.parseFloat trims surrounding whitespace, unlike the
                                // integer branch.
                                value = Float.parseFloat(xmlPullParser.nextText());
                                Logger.d("ResourceExtractTool", "[RESOURCE]: get resource item name " + name + ", value " + value);
                                resources.put(name, new ResourceValue<Float>((Float)value));
                            }
                            catch (Exception e)
                            {
                                xmlPullParser.next();
                                eventType = xmlPullParser.getEventType();
                                continue;
                            }
                        }
                        else if ("string-array".equals(xmlPullParser.getName()))
                        {
                            try{
                                name = xmlPullParser.getAttributeValue(null, "name");
                                // parseStringArray returns with the parser on the array's END_TAG,
                                // so the shared next() then moves past the whole array.
                                value = parseStringArray(xmlPullParser);
                                Logger.d("ResourceExtractTool", "[RESOURCE]: get resource item name " + name + ", value " + value);
                                resources.put(name, new ResourceValue<ArrayList<String>>((ArrayList<String>)value));
                            }
                            catch (Exception e)
                            {
                                xmlPullParser.next();
                                eventType = xmlPullParser.getEventType();
                                continue;
                            }
                        }
                        break;
                    case XmlPullParser.END_TAG:
                        break;
                }
                xmlPullParser.next();
                eventType = xmlPullParser.getEventType();
            }
        }
        catch (XmlPullParserException e)
        {
            Logger.e("ResourceExtractTool", "[RESOURCE]: getResources XmlPullParserException " + e.getMessage());
            e.printStackTrace();
        }
        catch (FileNotFoundException e)
        {
            Logger.e("ResourceExtractTool", "[RESOURCE]: getResources FileNotFoundException " + e.getMessage());
            e.printStackTrace();
        }
        catch (IOException e)
        {
            Logger.e("ResourceExtractTool", "[RESOURCE]: getResources IOException " + e.getMessage());
            e.printStackTrace();
        }
        finally
        {
            try
            {
                // Any failure while closing, including on a stream that was never opened, is only
                // printed.
                inputStream.close();
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }

        return new ResourceMap(resources);
    }

    /**
     * Collects the text of item children in order. It expects the parser on the string-array
     * START_TAG. It returns on the closing END_TAG, or early on the first START_TAG that is not an
     * item. Example: an array holding items a and b gives [a, b], and an empty array gives an
     * empty list.
     */
    private static ArrayList<String> parseStringArray(XmlPullParser xmlPullParser)
    {
        ArrayList<String> list = new ArrayList<>();
        try
        {
            // to the first item, or to the end tag of an empty array
            while (!"item".equals(xmlPullParser.getName()) && xmlPullParser.getEventType() != XmlPullParser.END_TAG)
            {
                xmlPullParser.next();
            }
            int eventType = xmlPullParser.getEventType();
            while (true){
                switch (eventType){
                    case XmlPullParser.START_TAG:
                        if ("item".equals(xmlPullParser.getName()))
                        {
                            try
                            {
                                list.add(xmlPullParser.nextText());
                            }
                            catch (Exception e)
                            {
                                // A failed item read skips one event and re-dispatches on it, so
                                // that item is left out of the list.
                                eventType = xmlPullParser.next();
                                continue;
                            }
                        }
                        else
                        {
                            return list;
                        }
                        break;
                    case XmlPullParser.END_TAG:
                        return list;
                }
                // Text and other events between items match no case and are stepped over here.
                eventType = xmlPullParser.next();
            }
        }
        catch (XmlPullParserException e)
        {
            e.printStackTrace();
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
        // After a parse or I/O error, the items read so far are still returned.
        return list;
    }
}
