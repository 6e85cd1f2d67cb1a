/*
 * Stand-in for the platform's net.wicp.tams.common.Result, which no registry serves.
 * It carries only what the callback service reads: success and a message.
 */
package net.wicp.tams.common;

public class Result {
    private final boolean suc;
    private final String message;

    private Result(boolean suc, String message) {
        this.suc = suc;
        this.message = message;
    }

    public static Result getSuc() {
        return new Result(true, "success");
    }

    public static Result getError(String message) {
        return new Result(false, message);
    }

    public boolean isSuc() {
        return suc;
    }

    public String getMessage() {
        return message;
    }
}
