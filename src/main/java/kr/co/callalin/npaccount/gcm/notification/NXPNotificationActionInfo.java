package kr.co.callalin.npaccount.gcm.notification;

/**
 * What a notification button does: open the app, a deep link, a web page or an app link, or send
 * the tap upstream to the push server; url is the link it opens.
 */
public class NXPNotificationActionInfo {
    public Action action = Action.NotDefined;
    public ActionType actionType = ActionType.None;
    public String url;

    /**
     * The numbers are the action codes in the "buttons" JSON of a push; renumbering changes how
     * sent messages are read.
     */
    public enum Action {
        NotDefined(0),
        AppLaunch(1),
        DeepLink(2),
        WebLink(3),
        AppLink(4),
        Upstream(5);

        private final int value;

        Action(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }

        /**
         * An unknown code gives NotDefined, which NXPNotificationService treats as no action.
         */
        static Action fromValue(int value) {
            for (Action action : values()) {
                if (action.value == value) {
                    return action;
                }
            }
            return NotDefined;
        }
    }

    /** The kind of deep link, reported with a deep link tap. */
    public enum ActionType {
        None(0),
        Scheme(1),
        Intent(2);

        private final int type;

        ActionType(int type) {
            this.type = type;
        }

        public int getType() {
            return type;
        }

        /**
         * An unknown type gives None.
         */
        static ActionType fromType(int type) {
            for (ActionType actionType : values()) {
                if (actionType.type == type) {
                    return actionType;
                }
            }
            return None;
        }
    }
}
