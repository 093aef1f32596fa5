/*
 * A bean pairing a conversation's title with the package that posted it.
 */
package pritabex.notifybubble.whatschat.model;

/**
 * A conversation in the bubble: its title and the package that posted it.
 */
public class NotiTitle {
    String title;
    String pname;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getPname() {
        return pname;
    }

    public void setPname(String pname) {
        this.pname = pname;
    }
}
