/*
 * Keeps one shared registry of keyword commands and dispatches text to them. handleCommand picks
 * the first registered command that has a keyword inside the text, wraps the command and the text
 * in a LocalShellScenario, registers that scenario with FrameScenarioManager and posts a
 * ScenarioEvent through EventHub. An optional LocalCommandProcessListener is told before and after
 * that dispatch. Every caller of getInstance shares the command list, the listener and the stored
 * context.
 */
package com.solvotra.robotframe.localcommand;

import android.content.Context;

import com.solvotra.libs.android.eventhub.EventHub;
import com.solvotra.robotframe.internal.scenario.FrameScenarioManager;
import com.solvotra.robotframe.internal.scenario.ScenarioEvent;
import com.solvotra.robotframe.internal.scenario.local.LocalShellScenario;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class LocalCommandCenter {
    private List<LocalCommand> commands = new ArrayList<>();
    private Context context;
    private LocalCommandProcessListener commandListener;

    private LocalCommandCenter() {
    }

    /**
     * Each call replaces the stored context, so scenarios created afterwards use the context from
     * the most recent getInstance call.
     */
    public static LocalCommandCenter getInstance(Context context){
        InstanceHolder.instance.context = context;
        return InstanceHolder.instance;
    }

    public boolean add(LocalCommand command) {
        // A command without keywords could never be matched, so it is rejected with false;
        // duplicates are not checked.
        if (command.keywords == null || command.keywords.size() == 0) {
            return false;
        }
        commands.add(command);
        return true;
    }

    public void remove(String name) {
        // The iterator lets matching entries be removed during the walk, and every command with
        // the given name is removed.
        Iterator<LocalCommand> iterator = commands.iterator();
        while (iterator.hasNext()) {
            LocalCommand command = iterator.next();
            if (command.name.equals(name)) {
                iterator.remove();
            }
        }
    }

    public void removeAll() {
        commands.clear();
    }

    public void setCommandListener(LocalCommandProcessListener commandListener) {
        this.commandListener = commandListener;
    }

    public boolean handleCommand(String text) {
        LocalCommand localCommand = findCommandByKeyword(text);
        if (localCommand == null) {
            return false;
        }
        if (commandListener != null) {
            commandListener.beforeCommandProcess(text);
        }
        FrameScenarioManager scenarioManager = FrameScenarioManager.getInstance();
        LocalShellScenario localShellScenario = new LocalShellScenario(context, localCommand, text);
        // When addScenario returns false, the same scenario is handed to replaceScenario instead.
        if (!scenarioManager.addScenario(localShellScenario)) {
            scenarioManager.replaceScenario(localShellScenario);
        }
        ScenarioEvent localEvent = new ScenarioEvent(400001, localShellScenario.getScenarioAppKey(), null);
        EventHub.getDefault().postEvent(localEvent);

        if (commandListener != null) {
            commandListener.afterCommandProcess();
        }
        return true;
    }

    /**
     * Returns the first command that has a keyword contained in the given text.
     */
    private LocalCommand findCommandByKeyword(String text) {
        // Commands are checked in insertion order and keywords in list order. For the text "please
        // open door", a command registered earlier with keyword "open" wins over a later one with
        // "door". A null text throws.
        for (LocalCommand command : commands) {
            for (String keyword : command.keywords) {
                if (text.contains(keyword)) {
                    return command;
                }
            }
        }
        return null;
    }

    static class InstanceHolder {
        public static LocalCommandCenter instance  = new LocalCommandCenter();
    }
}
