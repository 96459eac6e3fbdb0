package com.fr.stable.fun;

import com.fr.stable.web.RequestCMDReceiver;

/**
 * A plugin's handler for one op/cmd(/pid) request; of several for the same action the one with the
 * highest layerIndex serves it.
 */
public interface RequestInterceptor extends RequestCMDReceiver {

    /**
     * Ranks interceptors of one action; only the highest one serves requests.
     */
    int layerIndex();

    /**
     * The op, cmd and pid of a request, used as a map key; a null part counts as "".
     */
    public class ActionKey {
        private final String op;
        private final String cmd;
        private final String pid;

        private ActionKey(String op, String cmd, String pid) {
            // Null and empty parts make the same key, so a null op matches an empty op.
            this.op = op == null ? "" : op;
            this.cmd = cmd == null ? "" : cmd;
            this.pid = pid == null ? "" : pid;
        }

        /**
         * Keys are built only through here, so the null-to-empty rule always applies.
         */
        public static RequestInterceptor.ActionKey create(String op, String cmd, String pid) {
            return new ActionKey(op, cmd, pid);
        }

        @Override
        public boolean equals(Object o) {
            if (!(o instanceof ActionKey)) {
                return false;
            }
            ActionKey other = (ActionKey) o;
            // No part is ever null, so no null checks are needed.
            return op.equals(other.op) && cmd.equals(other.cmd) && pid.equals(other.pid);
        }

        @Override
        public int hashCode() {
            // Combines the same three parts that equals compares, keeping hashCode consistent with
            // equals.
            return (op.hashCode() * 31 + cmd.hashCode()) * 31 + pid.hashCode();
        }

        @Override
        public String toString() {
            return "op=" + op + "&cmd=" + cmd + "&pid=" + pid;
        }
    }
}
