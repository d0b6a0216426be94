package kr.co.callalin.npaccount.push.result.v2;

import com.callalin.core.requestpostman.result.NXToyResult;

import java.util.Map;

/**
 * The push consent policies: the platform's (push: "1" ad, "2" night) and the game's (kind),
 * each keyed by policy key.
 */
public class NXToyGetPolicyResult extends NXToyResult {

    public Push push;
    public Kind kind;

    public static class Push {
        public Map<String, PoliciesAgreeStatement> policies;
    }

    public static class Kind {
        public Map<String, PoliciesAgreeStatement> policies;
    }

    public static class PoliciesAgreeStatement {
        /**
         * This is a Boolean, so a policy sent without enable reads null, not false.
         */
        public Boolean enable;
        public String name;
    }

    /**
     * push, kind and their maps stay null until an answer fills them.
     */
    public NXToyGetPolicyResult() {
        super();
    }
}
