/** Stand-in for AndroidUtilCode's ShellUtils: runs a command in sh (or su) and collects exit code and output. */
package com.blankj.utilcode.util;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

public final class ShellUtils {

    private ShellUtils() {
    }

    /**
     * Runs command in a shell ("su" when isRooted, else "sh") and waits for it. result is the
     * exit code, or -1 when the shell could not be run; successMsg/errorMsg are its stdout and
     * stderr, one line per line.
     */
    public static CommandResult execCmd(String command, boolean isRooted) {
        Process process = null;
        try {
            process = Runtime.getRuntime().exec(isRooted ? "su" : "sh");
            DataOutputStream os = new DataOutputStream(process.getOutputStream());
            os.write(command.getBytes(StandardCharsets.UTF_8));
            os.writeBytes("\nexit\n");
            os.flush();
            os.close();
            String success = readAll(process.getInputStream());
            String error = readAll(process.getErrorStream());
            int result = process.waitFor();
            return new CommandResult(result, success, error);
        } catch (IOException e) {
            return new CommandResult(-1, "", e.toString());
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            return new CommandResult(-1, "", e.toString());
        } finally {
            if (process != null) {
                process.destroy();
            }
        }
    }

    private static String readAll(InputStream is) throws IOException {
        StringBuilder sb = new StringBuilder();
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(is, StandardCharsets.UTF_8))) {
            String line;
            while ((line = reader.readLine()) != null) {
                if (sb.length() > 0) {
                    sb.append('\n');
                }
                sb.append(line);
            }
        }
        return sb.toString();
    }

    public static class CommandResult {
        public int result;
        public String successMsg;
        public String errorMsg;

        public CommandResult(int result, String successMsg, String errorMsg) {
            this.result = result;
            this.successMsg = successMsg;
            this.errorMsg = errorMsg;
        }

        @Override
        public String toString() {
            return "result: " + result + "\nsuccessMsg: " + successMsg + "\nerrorMsg: " + errorMsg;
        }
    }
}
