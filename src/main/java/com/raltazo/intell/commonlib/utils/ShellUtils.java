/*
 * Starts one shell process, su when isRoot is set and sh otherwise, writes each non-null command
 * and then an exit line to its standard input, and reads standard output on the calling thread
 * while a second thread drains standard error. The exit code and both outputs, joined line by
 * line, come back in a CommandResult. A null or empty command array, an I/O error or an interrupt
 * gives result -1.
 */
package com.raltazo.intell.commonlib.utils;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;

/**
 * Runs commands in a shell ("su" as root, else "sh"), one after another, and collects the exit
 * code and output.
 */
public class ShellUtils {

    private ShellUtils() {
    }

    public static CommandResult execCmd(String[] commands, boolean isRoot) {
        if (commands == null || commands.length == 0) {
            // Nothing is started for an empty list, and both messages are null.
            return new CommandResult(-1, null, null);
        }
        Process process = null;
        try {
            process = Runtime.getRuntime().exec(isRoot ? "su" : "sh");
            DataOutputStream os = new DataOutputStream(process.getOutputStream());
            for (String command : commands) {
                if (command == null) {
                    continue;
                }
                os.write(command.getBytes("UTF-8"));
                os.writeBytes("\n");
                os.flush();
            }
            // Without exit and closing stdin, the shell would keep waiting for input and readAll
            // below would never reach the end of the stream.
            os.writeBytes("exit\n");
            os.flush();
            os.close();
            final Process running = process;
            final StringBuilder errorMsg = new StringBuilder();
            // The error stream is drained on its own thread so that neither pipe can fill up.
            Thread errReader = new Thread(new Runnable() {
                @Override
                public void run() {
                    readAll(new BufferedReader(new InputStreamReader(running.getErrorStream())), errorMsg);
                }
            });
            errReader.start();
            StringBuilder successMsg = new StringBuilder();
            readAll(new BufferedReader(new InputStreamReader(process.getInputStream())), successMsg);
            // waitFor runs only after stdout has reached its end; join then makes sure errorMsg is
            // complete before it is read.
            int result = process.waitFor();
            errReader.join();
            return new CommandResult(result, successMsg.toString(), errorMsg.toString());
        } catch (IOException | InterruptedException e) {
            // In this case successMsg is null and errorMsg holds the exception's text instead of
            // the shell's error output.
            return new CommandResult(-1, null, e.toString());
        } finally {
            if (process != null) {
                process.destroy();
            }
        }
    }

    private static void readAll(BufferedReader reader, StringBuilder sb) {
        try {
            String line;
            while ((line = reader.readLine()) != null) {
                // A newline goes only between lines, so the output lines a and b become "a\nb",
                // with no trailing newline.
                if (sb.length() > 0) {
                    sb.append('\n');
                }
                sb.append(line);
            }
        } catch (IOException ignored) {
        } finally {
            try {
                reader.close();
            } catch (IOException ignored) {
            }
        }
    }

    public static class CommandResult {

        /**
         * Exit code of the shell, -1 when it could not run.
         */
        public int result;
        public String successMsg;
        public String errorMsg;

        public CommandResult(int result, String successMsg, String errorMsg) {
            this.result = result;
            this.successMsg = successMsg;
            this.errorMsg = errorMsg;
        }
    }
}
