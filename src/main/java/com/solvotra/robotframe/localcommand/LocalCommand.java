/*
 * Base for a named command that matches on keywords. processCommand wraps the subclass's process
 * call between the listener hooks, which the subclass itself implements. genMatchString joins the
 * name and keywords with '#'.
 */
package com.solvotra.robotframe.localcommand;

import java.util.List;

public abstract class LocalCommand implements LocalCommandProcessListener {

    public final String name; //指令名称
    public List<String> keywords;//指令关键字
    public ILocalCommandComplete localCommandComplete;

    public LocalCommand(String name, List<String> keywords) {
        this.name = name;
        this.keywords = keywords;
    }

    //将命令和关键字拼接
    protected String genMatchString() {
        // For name "open" and keywords ["door","gate"] this yields "open#door#gate"; a null
        // keywords list throws.
        StringBuilder builder = new StringBuilder(name);
        for (String keyword : keywords) {
            builder.append("#").append(keyword);
        }
        return builder.toString();
    }

    protected abstract void process(String name, String command);

    /**
     * Final, so every subclass keeps the order beforeCommandProcess, process, afterCommandProcess.
     */
    public final void processCommand(String command) {
        beforeCommandProcess(command);
        process(name, command);
        afterCommandProcess();
    }

    public void setLocalCommandComplete(ILocalCommandComplete localCommandComplete) {
        this.localCommandComplete = localCommandComplete;
    }
}
