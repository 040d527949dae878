/*
 * Shared string names for the domains and intents that appear in robot answer commands, grouped as
 * command domains, general intents and face-expression intents. Classes that implement the
 * interface can use the names without a prefix. The values "Music", "Story" and "Baike" are the
 * same strings ChatDataManager uses as domains when it queries stored answers.
 */
package com.raltazo.intell.ld.btrbt.robot.data;

public interface RobotAnswerConstant {
	/**
	 * 命令 领域
	 */
	String CMD_DOMAIN_AUDIO = "Audio";
	String CMD_DOMAIN_VIDEO = "Video";
	/**
	 * Same value as the domain ChatDataManager gives the song, dance and instruction app keys.
	 */
	String CMD_DOMAIN_MUSIC = "Music";
	String CMD_DOMAIN_MOTION = "Motion";
	/**
	 * Same value as the domain used for the story app key.
	 */
	String CMD_DOMAIN_STORY = "Story";
	/**
	 * Same value as the domain used for the animal, nature and instrument sound app keys.
	 */
	String CMD_DOMAIN_BAIKE = "Baike";
	String CMD_DOMAIN_TALK = "Talk";
	String CMD_DOMAIN_FACE = "Face";
    String CMD_DOMAIN_WAIT = "Wait";
	String CMD_DOMAIN_SOUND = "Sound";
	String CMD_DOMAIN_LED = "Led";

	/**
	 * 命令 意图
	 */
	String CMD_INTENT_PLAY = "play";
	/**
	 * Intent values are lowercase, and "queryList" is the only camel-case one.
	 */
	String CMD_INTENT_GET = "get";
	String CMD_INTENT_QUERY = "queryList";
	String CMD_INTENT_TRANSLATE = "translate";

	/**
	 * 表情
	 */
    String CMD_INTENT_FACE_WAKE = "wake";
    /**
     * Face intent values use lowercase words joined by underscores. Numbered variants such as
     * angry1 to angry3 or rage1 to rage3 are separate, distinct values, not levels of one value.
     */
    String CMD_INTENT_FACE_YAWN = "yawn";
    String CMD_INTENT_FACE_EYES_CLOSE = "eyes_close";
    String CMD_INTENT_FACE_WORRY = "worry";
    String CMD_INTENT_FACE_LOOKUP_LEFT = "look_up_left";
    String CMD_INTENT_FACE_LOOKUP_RIGHT = "look_up_right";
    String CMD_INTENT_FACE_LIGHTING = "lighting";
    String CMD_INTENT_FACE_BORING = "boring";
    String CMD_INTENT_FACE_ANGRY1 = "angry1";
    String CMD_INTENT_FACE_HAPPY2 = "happy2";
    String CMD_INTENT_FACE_HAPPY3 = "happy3";
    String CMD_INTENT_FACE_SMILE = "smile";
    String CMD_INTENT_FACE_CRY = "cry";
    String CMD_INTENT_FACE_BLINK_AROUND = "blink_around";
    String CMD_INTENT_FACE_BLINK = "blink";
    String CMD_INTENT_FACE_BLINK_NOD = "blink_nod";
    String CMD_INTENT_FACE_GOODNIGHT = "goodnight";
    String CMD_INTENT_FACE_MUSTACHE = "mustache";
    String CMD_INTENT_FACE_START = "start";
    String CMD_INTENT_FACE_BLOWER = "blower";
    String CMD_INTENT_FACE_TERRIFIED = "terrified";
    String CMD_INTENT_FACE_SHY = "shy";
    String CMD_INTENT_FACE_COOL = "cool";
    String CMD_INTENT_FACE_LOOKAROUND = "look_around";
    /**
     * Differs from CMD_INTENT_FACE_OFF below ("off"); the two are separate values.
     */
    String CMD_INTENT_FACE_NET_OFF = "net_off";
    String CMD_INTENT_FACE_SURPRISE = "surprise";
    String CMD_INTENT_FACE_ENJOY1 = "enjoy1";
    String CMD_INTENT_FACE_RAGE1 = "rage1";
    String CMD_INTENT_FACE_RAGE2 = "rage2";
    String CMD_INTENT_FACE_RAGE3 = "rage3";
    String CMD_INTENT_FACE_PITY = "pity";
    String CMD_INTENT_FACE_EYES_SQUEEZE = "eyes_squeeze";
    String CMD_INTENT_FACE_SQUINT = "squint";
    String CMD_INTENT_FACE_OFF = "off";
    String CMD_INTENT_FACE_HAPPY1 = "happy1";
    String CMD_INTENT_FACE_CURIOUS = "curious";
    String CMD_INTENT_FACE_SAD = "sad";
    String CMD_INTENT_FACE_LOOKDOWN = "look_down";
    String CMD_INTENT_FACE_LOOKDOWN_LEFT = "look_down_left";
    String CMD_INTENT_FACE_LOOKDOWN_RIGHT = "look_down_right";
    String CMD_INTENT_FACE_ANGRY2 = "angry2";
    String CMD_INTENT_FACE_ANGRY3 = "angry3";
    String CMD_INTENT_FACE_HATE = "hate";
    String CMD_INTENT_FACE_HELLO = "hello";
    String CMD_INTENT_FACE_BYE = "bye";
    String CMD_INTENT_FACE_FEEL_HOT = "feel_hot";
    String CMD_INTENT_FACE_TRANSFORM = "transform";
    String CMD_INTENT_FACE_ADORE = "adore";
    String CMD_INTENT_FACE_HONOR_OF_KINGS = "honor_of_kings";
    String CMD_INTENT_FACE_DOCTOR = "doctor";
    String CMD_INTENT_FACE_PLEASED = "pleased";
    String CMD_INTENT_FACE_WRONGED = "wronged";
    String CMD_INTENT_FACE_SCARED = "scared";
    /**
     * The value ends in "_s", which the constant name lacks, so comparisons must use the string
     * value, not the name.
     */
    String CMD_INTENT_FACE_BATTERY_LOW = "battery_low_s";
    String CMD_INTENT_FACE_RECORDING = "recording";
    /**
     * Shares the text "story" with the parameter key ChatDataManager reads and with the story
     * domain, but it is a face intent value.
     */
    String CMD_INTENT_FACE_STORY = "story";
    String CMD_INTENT_FACE_GIDDY1 = "giddy1";
    String CMD_INTENT_FACE_ATTENTION = "attention";
    String CMD_INTENT_FACE_REGRET = "regret";
    String CMD_INTENT_FACE_EXCITING = "exciting";
    String CMD_INTENT_FACE_GIDDY3 = "giddy3";
    String CMD_INTENT_FACE_GIDDY2 = "giddy2";
    String CMD_INTENT_FACE_CHANGE_DIZZY = "change_dizzy";
    String CMD_INTENT_FACE_HARD = "hard";
    String CMD_INTENT_FACE_SERIOUS = "serious";
    String CMD_INTENT_FACE_ENJOY2 = "enjoy2";
    String CMD_INTENT_FACE_LIKE = "like";
    String CMD_INTENT_FACE_LOADING = "loading";
    String CMD_INTENT_FACE_GAME = "game";
    String CMD_INTENT_FACE_SHOCK = "shock";
    String CMD_INTENT_FACE_PAUL = "paul";
    String CMD_INTENT_FACE_LOOKUP = "look_up";
    String CMD_INTENT_FACE_DROWSY = "drowsy";
    /**
     * Shares the word "dance" with the dance app key handled in ChatDataManager, but it names a
     * face intent.
     */
    String CMD_INTENT_FACE_DANCE = "dance";
    String CMD_INTENT_FACE_CONFUSE = "confuse";
    String CMD_INTENT_FACE_ANXIOUS = "anxious";
}
