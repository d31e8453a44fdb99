package com.zentevan.unitypack;

import java.security.Permission;

/** Turns System.exit, which the game's exit ends in, into an exception the test can catch. */
public class ExitTrap extends SecurityManager {
    public static class Exit extends SecurityException {
        Exit(int status) {
            super("System.exit(" + status + ")");
        }
    }

    @Override
    public void checkPermission(Permission perm) {
    }

    @Override
    public void checkExit(int status) {
        throw new Exit(status);
    }

    /** Finds an Exit among the causes of a throwable, or null. */
    public static Exit find(Throwable t) {
        for (; t != null; t = t.getCause()) {
            if (t instanceof Exit) {
                return (Exit) t;
            }
        }
        return null;
    }

    /** Runs the action, which must end the process (System.exit); fails otherwise. */
    public static void expectExit(Runnable action) {
        System.setSecurityManager(new ExitTrap());
        try {
            action.run();
        } catch (RuntimeException e) {
            if (find(e) != null) {
                return;
            }
            throw e;
        } finally {
            System.setSecurityManager(null);
        }
        throw new AssertionError("the process did not exit");
    }
}
