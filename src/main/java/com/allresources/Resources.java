package com.allresources;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Reads .properties files from the root of the class path, as UTF-8, keeping the order of their
 * entries. Each file is read once; a missing file gives an empty map.
 */
public class Resources {

	private static final Resources INSTANCE = new Resources();

	private final Map<String, Map<String, String>> files = new ConcurrentHashMap<String, Map<String, String>>();

	private Resources() {
	}

	public static Resources getInstance() {
		return INSTANCE;
	}

	/** The value of key in the file, or null when either is missing. */
	public String getValue(String propertiesFileName, String key) {
		return getResourceMap(propertiesFileName).get(key);
	}

	/** Every entry of the file in file order; never null. */
	public Map<String, String> getResourceMap(String propertiesFileName) {
		Map<String, String> map = files.get(propertiesFileName);
		if (map == null) {
			map = Collections.unmodifiableMap(load(propertiesFileName));
			files.put(propertiesFileName, map);
		}
		return map;
	}

	private static Map<String, String> load(String name) {
		final Map<String, String> ordered = new LinkedHashMap<String, String>();
		Properties properties = new Properties() {
			@Override
			public synchronized Object put(Object key, Object value) {
				ordered.put((String) key, (String) value);
				return super.put(key, value);
			}
		};
		InputStream in = Resources.class.getClassLoader().getResourceAsStream(name);
		if (in != null) {
			try (InputStreamReader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
				properties.load(reader);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return ordered;
	}
}
