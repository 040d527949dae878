/*
 * Maps recognised sentences and emotion levels to emotion names, action ids and control modes for
 * multimodal output. A single lazily created instance loads its tables once: a fixed in-code table
 * of six emotions, plus five maps read through ResourceXmlReader. Each map is empty if its file is
 * missing. Sentence lookups classify the text with SentencePatternService, parse the JSON into a
 * SentenceInfo code and use that code as a string key. Level lookups bucket a level into lowest,
 * middle or highest and pick a random entry from the matching list, and missing entries fall back
 * to defaults such as calm, 0 or 1.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.brabevio.sentence.SentencePatternService;
import com.solvotra.robotframe.multimodal.SentenceInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Random;

public class MultimodalMapper {

    /**
     * Created on the first getInstance call. The context passed then is the one kept; contexts
     * given in later calls are ignored.
     */
    private static MultimodalMapper instance;
    /**
     * Keyed by emotion name and filled in loadResources from constants, not from files.
     */
    private HashMap<String, EmotionInfo> emotionInfos;
    private HashMap<String, String> emotionNames;
    private HashMap<String, String> actionIds;
    private HashMap<String, ArrayList<String>> emotionThresholds;
    private HashMap<String, ArrayList<String>> actionThresholds;
    private HashMap<String, String> actionControls;
    private Context context;

    private MultimodalMapper(Context context) {
        emotionInfos = new HashMap<>();
        emotionNames = new HashMap<>();
        actionIds = new HashMap<>();

        emotionThresholds = new HashMap<>();
        actionThresholds = new HashMap<>();
        actionControls = new HashMap<>();

        this.context = context;
        // The empty maps made above are replaced here by the maps the reader returns.
        loadResources();
    }

    public static MultimodalMapper getInstance(Context context) {
        if (instance == null) {
            instance = new MultimodalMapper(context);
        }
        return instance;
    }

    /**
     * Returns a uniformly random element of the list stored under key. It returns null when the
     * key is absent or its list is empty, because the resulting exception is caught and only
     * printed.
     */
    private <T> T pickRandomItem(HashMap<String, ArrayList<T>> thresholdMap, String key) {
        T item = null;
        try {
            Random random = new Random();
            int randomIndex = random.nextInt(thresholdMap.get(key).size());
            item = thresholdMap.get(key).get(randomIndex);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return item;
    }

    private void loadResources() {
        // Each entry holds code, name and action id; getEmotionCode returns the code and
        // getEmotionTag returns the name.
        emotionInfos.put("surprise", new EmotionInfo(40, "surprise", "8"));
        emotionInfos.put("excite", new EmotionInfo(49, "excite", "3"));
        emotionInfos.put("happy", new EmotionInfo(42, "happy", "1"));
        emotionInfos.put("disappointed", new EmotionInfo(21, "disappointed", ""));
        emotionInfos.put("angry", new EmotionInfo(39, "angry", "12"));
        emotionInfos.put("unhappy", new EmotionInfo(49, "unhappy", "8"));

        // Each read returns a new map, which is empty when the file does not exist in the reader's
        // resource directory.
        emotionNames = ResourceXmlReader.readItemMap("emotions.xml");
        actionIds = ResourceXmlReader.readItemMap("actions.xml");

        // These lists are looked up under the keys lowest, middle and highest by getEmotionLevel
        // and getActionThreshold.
        emotionThresholds = ResourceXmlReader.readArrayMap("emotions_threshold.xml");
        actionThresholds = ResourceXmlReader.readArrayMap("actions_threshold.xml");
        actionControls = ResourceXmlReader.readItemMap("actions_control.xml");
    }

    // Get sentence code.
    public int getSentenceCode(String text) {
        // Classifies the text into a JSON string. Malformed JSON gives code 0, which
        // getEmotionName maps to calm unless emotions.xml defines code 0.
        String sentenceCategories = SentencePatternService.sentenceCate(text);
        SentenceInfo sentenceInfo;
        try {
            sentenceInfo = new Gson().fromJson(sentenceCategories, SentenceInfo.class);
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
            return 0;
        }
        return sentenceInfo.code();
    }


    // Get emotion name with emotion code.
    public String getEmotionName(int emotionCode) {
        // Codes are stored as string keys, so 5 is looked up as "5". A missing or empty name gives
        // calm.
        String emotion = emotionNames.get(String.valueOf(emotionCode));
        emotion = TextUtils.isEmpty(emotion) ? "calm" : emotion;
        return emotion;
    }

    public String getEmotionLevel(int emotionLevel) {
        String selectedEmotionLevel;
        // Below -20 is lowest, above 20 is highest, and -20 through 20 inclusive is middle. So -21
        // picks from lowest, -20 and 20 pick from middle, and 21 picks from highest.
        if (emotionLevel < -20) {
            selectedEmotionLevel = pickRandomItem(emotionThresholds, "lowest");
        } else if (emotionLevel > 20) {
            selectedEmotionLevel = pickRandomItem(emotionThresholds, "highest");
        } else {
            selectedEmotionLevel = pickRandomItem(emotionThresholds, "middle");
        }
        return selectedEmotionLevel;
    }

    // Get emotion name for sentence.
    public String getEmotionForSentence(String sentence) {
        int emotionCode = getSentenceCode(sentence);
        return getEmotionName(emotionCode);
    }

    // Get action id.
    public int getActionId(int emotionCode) {
        String actionIdStr;
        int actionId = 0;
        try {
            actionIdStr = actionIds.get(String.valueOf(emotionCode));
            // A missing or empty entry gives 0, and a non-numeric entry throws inside the try,
            // which also leaves 0.
            actionId = TextUtils.isEmpty(actionIdStr) ? 0 : Integer.valueOf(actionIdStr);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return actionId;
    }

    // Get the stored emotion name, or "calm" if unknown.
    public String getEmotionTag(String emotionName) {
        // The table keys equal the stored names, so a known name comes back unchanged and anything
        // else, including null, gives calm.
        return emotionInfos.get(emotionName) == null ? "calm" : emotionInfos.get(emotionName).name;
    }

    public int getActionThreshold(int emotionLevel) {
        String actionLevel;
        if (emotionLevel < -20) {
            actionLevel = pickRandomItem(actionThresholds, "lowest");
        } else if (emotionLevel > 20) {
            actionLevel = pickRandomItem(actionThresholds, "highest");
        } else {
            actionLevel = pickRandomItem(actionThresholds, "middle");
        }
        // If the bucket's list is missing or empty, actionLevel is null and the parse throws, so 0
        // is returned. A non-numeric entry also gives 0.
        int action = 0;
        try {
            action = Integer.valueOf(actionLevel);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return action;
    }

    // Get action id for sentence.
    public int getActionIdForSentence(String sentence) {
        int emotionCode = getSentenceCode(sentence);
        return getActionId(emotionCode);
    }

    // Get emotion code for emotion name, or 1 if unknown.
    public int getEmotionCode(String emotionName) {
        // Example: excite gives 49, and an unknown name gives 1.
        return emotionInfos.get(emotionName) == null ? 1 : emotionInfos.get(emotionName).code;
    }

    public int getActionControl(String actionName) {
        // An actionName with no entry gives 1, while an entry that is not an integer gives 0, so
        // the two fallbacks differ.
        int controlMode = 1;
        if (actionControls.get(actionName) != null) {
            String controlModeStr = actionControls.get(actionName);
            try {
                controlMode = Integer.valueOf(controlModeStr);
            } catch (Exception e) {
                e.printStackTrace();
                controlMode = 0;
            }
        }
        return controlMode;
    }

    /**
     * Inner, non-static holder of one emotion's code, name and action id string, created only in
     * loadResources.
     */
    class EmotionInfo {
        public int code;
        public String name;
        public String actionId;

        public EmotionInfo(int code, String name, String actionId) {
            this.code = code;
            this.name = name;
            this.actionId = actionId;
        }
    }
}
