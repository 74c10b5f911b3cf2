import javax.microedition.midlet.MIDlet;

public final class clue extends MIDlet {

    public int startTime = -1;
    public boolean busy;
    public boolean done;
    public boolean blocked;
    public boolean paused;
    public boolean active;
    public boolean locked;
    public boolean finished;
    public boolean pending;
    public boolean source;
    public boolean exiting;
    public boolean platformRequestEnabled;
    public String requestUrl;
    public int lastKind;
    public int count;
    public long[] entries = new long[8];

    protected void startApp() {
    }

    protected void pauseApp() {
    }

    protected void destroyApp(boolean unconditional) {
    }
}
