/*
 * Reads small XML resource files from a fixed folder on external storage into maps, using an
 * XmlPullParser over a UTF-8 file stream. readItemMap collects item elements keyed by their code
 * attribute. readArrayMap collects array elements keyed by their name attribute, and readItemList
 * gathers each array's item texts from the shared parser. Both return an empty map when the file
 * is absent and keep whatever was parsed before an XML or IO error, logging the error and closing
 * the stream in finally. Values are item texts cast to the caller's type parameter without
 * conversion.
 */
package unnamed;

import android.os.Environment;

import com.solvotra.libs.android.utils.Logger;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * 从xml文件中读取资源.
 * 格式1: {@code <item code="xxx">表情1</item>}
 * 格式2: {@code <array name="范围1">
 *  <item>id1</item>
 *  <item>id2</item>
 *  <item>id2</item>
 * </array>}
 */
class ResourceXmlReader {

    /**
     * Prefix that is joined directly with file names, so it ends with a separator.
     */
    private static final String resourceDir;

    static {
        // Computed once, when the class loads, from the external storage path at that moment.
        resourceDir = Environment.getExternalStorageDirectory().toString()
                + File.separator
                + ".TuringResource/multimodal/";
    }

    /**
     * Reads the text of consecutive <item> elements. The parser must be on or before the first
     * <item>; an array without items gives an empty list. It returns at the first END_TAG that
     * follows an item, normally </array>, or at a start tag other than item. On parse errors the
     * stack trace is printed and the items read so far are returned.
     */
    private static <T> ArrayList<T> readItemList(XmlPullParser parser) {
        ArrayList<T> contents = new ArrayList<>();

        try {
            // Skip forward to the first element named item, or to the end tag of an empty array.
            while (!"item".equals(parser.getName()) && parser.getEventType() != XmlPullParser.END_TAG) {
                parser.next();
            }
            int eventType = parser.getEventType();
            loop:
            while (eventType != XmlPullParser.END_TAG) {
                switch (eventType) {
                    case XmlPullParser.START_TAG:
                        if ("item".equals(parser.getName())) {
                            try {
                                // The text is always a String whatever T is, so a caller expecting
                                // another type fails only when it uses the element. nextText
                                // leaves the parser on the item's end tag, which the next() below
                                // steps past, so that end tag never ends the loop.
                                T item = (T) parser.nextText();
                                contents.add(item);
                            } catch (Exception e) {
                                // An item whose text cannot be read is skipped, and the loop
                                // resumes on the next event without adding anything.
                                eventType = parser.next();
                                continue loop;
                            }
                        } else {
                            // A nested start tag other than item stops collection; the caller's
                            // next() then moves past that tag.
                            return contents;
                        }
                        break;
                    default:
                        break;
                }
                eventType = parser.next();
            }
        } catch (XmlPullParserException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return contents;
    }

    /**
     * Parse resource with format1.
     *
     * @param filePath    resource file path
     * @param <T> resource type
     * @return resource map.
     */
    public static <T> HashMap<String, T> readItemMap(String filePath) {
        String resourcePath = resourceDir + filePath;
        HashMap<String, T> resourcesMap = new HashMap<>();
        FileInputStream fis = null;
        try {
            Logger.d("ResourceExtractTool", "[MULTIMODAL]: Resource file path: " + resourcePath);
            final File resourceFile = new File(resourcePath);
            // A missing file is not an error: the empty map is returned, and the finally block
            // finds no stream to close.
            if (!resourceFile.exists()) {
                return resourcesMap;
            }
            fis = new FileInputStream(resourceFile);
            XmlPullParserFactory pullParserFactory = XmlPullParserFactory.newInstance();
            XmlPullParser parser = pullParserFactory.newPullParser();
            parser.setInput(fis, "utf-8");
            int eventType = parser.getEventType();
            loop:
            while (eventType != XmlPullParser.END_DOCUMENT) {
                switch (eventType) {
                    case XmlPullParser.START_TAG:
                        if ("item".equals(parser.getName())) {
                            String name;
                            T value;
                            try {
                                // An item without a code attribute is stored under the null key,
                                // which HashMap allows. A later item with the same code replaces
                                // the earlier value.
                                name = parser.getAttributeValue(null, "code");
                                value = (T) parser.nextText();
                                Logger.d("ResourceExtractTool",
                                        "[MULTIMODAL]: get resource item name " + name + ", value " + value);
                            } catch (Exception e) {
                                // On failure the parser is advanced here and the loop restarts,
                                // bypassing the next() at the bottom so only one event is skipped.
                                eventType = parser.next();
                                continue loop;
                            }
                            resourcesMap.put(name, value);
                        }
                        break;
                    default:
                        break;
                }
                // After nextText the parser sits on the item's end tag, so this moves to the event
                // after it.
                parser.next();
                eventType = parser.getEventType();
            }
        } catch (XmlPullParserException e) {
            Logger.e("ResourceExtractTool", "[MULTIMODAL]: getResources XmlPullParserException " + e.getMessage());
            e.printStackTrace();
        } catch (FileNotFoundException e) {
            Logger.e("ResourceExtractTool", "[MULTIMODAL]: getResources FileNotFoundException " + e.getMessage());
            e.printStackTrace();
        } catch (IOException e) {
            Logger.e("ResourceExtractTool", "[MULTIMODAL]: getResources IOException " + e.getMessage());
            e.printStackTrace();
        } finally {
            // Runs on every exit path, including the early return for a missing file, where fis is
            // still null.
            if(fis != null){
                try {
                    fis.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        return resourcesMap;
    }

    /**
     * Parse config with key-array format.
     *
     * @param filePath file path for config file.
     * @param <T>  type of content to parse.
     * @return config parsed from file.
     */
    public static <T> HashMap<String, ArrayList<T>> readArrayMap(String filePath) {
        String configPath = resourceDir + filePath;
        HashMap<String, ArrayList<T>> configs = new HashMap<>();
        FileInputStream inFileStream = null;
        try {
            Logger.d("ResourceExtractTool", "[MULTIMODAL]: getResourceArray file path: " + configPath);
            final File file = new File(configPath);
            if (!file.exists()) {
                return configs;
            }

            inFileStream = new FileInputStream(file);
            XmlPullParserFactory factory = XmlPullParserFactory
                    .newInstance();
            XmlPullParser parser = factory.newPullParser();
            parser.setInput(inFileStream, "utf-8");
            int eventType = parser.getEventType();
            loop:
            while (eventType != XmlPullParser.END_DOCUMENT) {
                switch (eventType) {
                    case XmlPullParser.START_TAG:
                        if ("array".equals(parser.getName())) {
                            String name;
                            ArrayList<T> items;
                            try {
                                // A missing name attribute keys the list under null, and for
                                // duplicate names the last list wins.
                                name = parser.getAttributeValue(null, "name");
                                // Consumes the array's items from the same parser, leaving it on
                                // the array's end tag or on a non-item start tag inside the array.
                                items = readItemList(parser);
                                Logger.d("ResourceExtractTool",
                                        "CONFIG: get config item name " + name + ", value " + items);
                            } catch (Exception e) {
                                // Same recovery as in readItemMap: advance once and restart the
                                // loop.
                                eventType = parser.next();
                                continue loop;
                            }
                            configs.put(name, items);
                        }
                        break;
                    default:
                        break;
                }
                // Steps past the tag readItemList stopped on, normally the array's end tag.
                parser.next();
                eventType = parser.getEventType();
            }
        } catch (XmlPullParserException e) {
            Logger.e("ResourceExtractTool", "CONFIG: getConfig XmlPullParserException " + e.getMessage());
            e.printStackTrace();
        } catch (FileNotFoundException e) {
            Logger.e("ResourceExtractTool", "CONFIG: getConfig FileNotFoundException " + e.getMessage());
            e.printStackTrace();
        } catch (IOException e) {
            Logger.e("ResourceExtractTool", "CONFIG: getConfig IOException " + e.getMessage());
            e.printStackTrace();
        } finally {
            if(inFileStream != null) {
                try {
                    inFileStream.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return configs;
    }

}
