/*
 * Wraps a list of Behavior objects; toString prints the list, or null when it is unset.
 */
package com.solvotra.robotframe.multimodal;

import java.util.List;

public class Behaviors {
    public List<Behavior> behaviors;

    @Override
    public String toString() {
        return "Behaviors{" +
                "behaviors=" + behaviors +
                '}';
    }
}
