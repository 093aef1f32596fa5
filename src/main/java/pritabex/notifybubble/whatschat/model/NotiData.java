/*
 * Holds one chat message as a plain bean: its text, time, sender, group, whether it was a reply,
 * the reply action and the posting package.
 */
package pritabex.notifybubble.whatschat.model;

/**
 * One message of a conversation: incoming from a notification, or a reply sent from the bubble.
 * swear is the reply action of packages other than WhatsApp; pname is the package that posted it.
 */
public class NotiData {
    /**
     * The message text; for a reply it is stored as typed, untrimmed.
     */
    String msg;
    long time;
    /**
     * The sender; the chat screen matches it against reply-action labels such as "Reply to Ann".
     */
    String userName;
    String group;
    /**
     * True for messages sent from the bubble; they are drawn and listed differently from incoming
     * ones.
     */
    boolean reply;
    /**
     * The fields are package-private, so code in this package can set them without the setters.
     */
    SWear swear;
    String pname;

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getGroup() {
        return group;
    }

    public void setGroup(String group) {
        this.group = group;
    }

    public boolean isReply() {
        return reply;
    }

    public void setReply(boolean reply) {
        this.reply = reply;
    }

    public SWear getSwear() {
        return swear;
    }

    public void setSwear(SWear swear) {
        this.swear = swear;
    }

    public String getPname() {
        return pname;
    }

    public void setPname(String pname) {
        this.pname = pname;
    }
}
