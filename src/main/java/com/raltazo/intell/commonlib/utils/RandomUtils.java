package com.raltazo.intell.commonlib.utils;

import java.util.Random;

/**
 * Random numbers.
 */
public class RandomUtils {

    private static final Random sRandom = new Random();

    private RandomUtils() {
    }

    /**
     * @return a random number from 0 to max, both included
     */
    public static int getRandom(int max) {
        return sRandom.nextInt(max + 1);
    }
}
