/*
 * Checks how sound items get a Player on a channel entity. sound() builds an item whose record
 * holds the bytes and the MIME type. attachChild on a channel creates that record's player or
 * reuses it, and prepareAndStart starts it. Attaching another item, or calling finish, closes or
 * detaches the old player. player() reads the player from refs[2] of the item's record, the slot
 * the code under test fills. The last tests cover a pause kept through a stop, the sound switch
 * through setVisibleFlag, and a lock that must be released once for each time it was taken.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import javax.microedition.media.Player;
import org.junit.Test;

// Job 16: sound items get players on their channels, through MicroEmulator's Manager.
public class SoundTest {

    // A blank MIDI file: one track holding only its end. MicroEmulator plays audio/midi and
    // audio/x-wav; without an audio device only its MIDI player is made.
    static final byte[] BLANK = {'M', 'T', 'h', 'd', 0, 0, 0, 6, 0, 0, 0, 1, 0, 96,
        'M', 'T', 'r', 'k', 0, 0, 0, 4, 0, (byte) 0xFF, 0x2F, 0};

    // A WAV file of no samples: 8-bit mono at 8000 Hz.
    static final byte[] WAV = {'R', 'I', 'F', 'F', 36, 0, 0, 0, 'W', 'A', 'V', 'E', 'f', 'm', 't', ' ',
        16, 0, 0, 0, 1, 0, 1, 0, 0x40, 0x1F, 0, 0, 0x40, 0x1F, 0, 0, 1, 0, 8, 0, 'd', 'a', 't', 'a', 0, 0, 0, 0};

    // A sound item (kind 116) on a record as readNode fills it: bytes, MIME type, no player.
    static Entity sound(Entity record) {
        Entity item = new Entity(116);
        item.refs[0] = record;
        record.refs[0] = BLANK;
        record.refs[1] = "audio/midi";
        // refs[2] starts null, so the first attachChild has to create a player rather than reuse
        // one.
        record.refs[2] = null;
        return item;
    }

    /**
     * Null both before a player is made and after one is closed, which is how the tests tell a
     * closed sound from a kept one.
     */
    static Player player(Entity item) {
        return (Player) ((Entity) item.refs[0]).refs[2];
    }

    @Test
    public void aChannelKeepsItsSoundAndClosesItWhenSwitched() {
        Entity channel = new Entity(88);
        Entity a = sound(new Entity(117));
        Entity b = sound(new Entity(117));
        ActionHandler2.attachChild(a, channel);
        Player first = player(a);
        assertNotNull(first);
        // The channel's own record in refs[0] now points at the item's record, so the channel
        // knows which sound it holds.
        assertSame(a.refs[0], ((Entity) channel.refs[0]).refs[0]);
        // Attaching the same item a second time must keep the existing player, checked by identity
        // on the next lines.
        ActionHandler2.attachChild(a, channel);
        assertSame(first, player(a));
        FormLayout.prepareAndStart(channel);
        // getPlayerState reads the state through the record, so after prepareAndStart it reports
        // Player.STARTED.
        assertEquals(Player.STARTED, ActionHandler2.getPlayerState((Entity) a.refs[0]));
        // Switching the channel to b closes a's player: its slot goes null and the reported state
        // is 0, the value of Player.CLOSED.
        ActionHandler2.attachChild(b, channel);
        assertNull(player(a));
        assertEquals(0, ActionHandler2.getPlayerState((Entity) a.refs[0]));
        assertNotNull(player(b));
        // A kind-157 record is flushed instead: its player stays, deallocated.
        Entity c = sound(new Entity(new TextBuffer(), (byte) 3, 0));
        // c is built with the TextBuffer constructor instead of new Entity(117), so switching away
        // from it takes the other path.
        ActionHandler2.attachChild(c, channel);
        Player kept = player(c);
        ActionHandler2.attachChild(b, channel);
        assertSame(kept, player(c));
        // c was never started, so REALIZED here shows the switch left its player open instead of
        // closing it to 0.
        assertEquals(Player.REALIZED, kept.getState());
    }

    @Test
    public void finishStopsAndDetaches() {
        Entity channel = new Entity(88);
        Entity a = sound(new Entity(117));
        ActionHandler2.attachChild(a, channel);
        // first is captured before finish so that its state can still be checked after the channel
        // lets go of it.
        Player first = player(a);
        FormLayout.prepareAndStart(channel);
        ActionHandler2.finish(channel);
        assertNull(((Entity) channel.refs[0]).refs[0]);
        // 0 is Player.CLOSED, so finish closes the player and does not only stop it.
        assertEquals(0, first.getState());
    }

    @Test
    public void aPausedChannelStaysPausedThroughAStopAndSwitchesWithTheLockFree() {
        Emulator.start();
        Entity channel = new Entity(88);
        ActionHandler2.attachChild(sound(new Entity(117)), channel);
        FormLayout.prepareAndStart(channel);
        assertTrue(GameEngine.isPlaying(channel));
        // The pause event stops the channels, then playback of the sound switch.
        FormLayout.stopPlayback(channel);
        ActionHandler.stopPlayback(channel);
        // The paused flag survives the stop, so the channel reports paused and not playing at the
        // same time.
        assertTrue(GameEngine.isPaused(channel));
        assertFalse(GameEngine.isPlaying(channel));
        Entity b = sound(new Entity(117));
        // Attaching a new sound while paused still makes a player, and the next prepareAndStart
        // plays the channel again.
        ActionHandler2.attachChild(b, channel);
        assertNotNull(player(b));
        FormLayout.prepareAndStart(channel);
        assertTrue(GameEngine.isPlaying(channel));
        // A WAV sound: a host with no audio line makes no player for it, and the lock is let go.
        Entity wav = sound(new Entity(117));
        ((Entity) wav.refs[0]).refs[0] = WAV;
        ((Entity) wav.refs[0]).refs[1] = "audio/x-wav";
        ActionHandler2.attachChild(wav, channel);
        // lockHolder null shows that attachChild released the lock on the path where no player was
        // made.
        assertNull(FormLayout.lockHolder);
    }

    @Test
    public void switchingSoundOffStopsEveryChannel() {
        Emulator.start();
        // Uses the first entry of the Entity array in refs[1] of the node from getOrCreateNode
        // rather than a fresh entity.
        Entity channel = ((Entity[]) FormLayout.getOrCreateNode().refs[1])[0];
        Entity a = sound(new Entity(117));
        ActionHandler2.attachChild(a, channel);
        FormLayout.prepareAndStart(channel);
        Entity sound = new Entity(180);
        // Turning the kind-180 entity on and then off must leave a's player REALIZED, that is
        // stopped and deallocated but not closed.
        ActionHandler2.setVisibleFlag(true, sound);
        ActionHandler2.setVisibleFlag(false, sound);
        assertEquals(Player.REALIZED, player(a).getState());
    }

    @Test
    public void theLockIsHeldByOneThreadAsOftenAsItTookIt() throws InterruptedException {
        FormLayout.acquireLock();
        FormLayout.acquireLock();
        // This thread blocks in acquireLock while the main thread still holds the lock.
        Thread other = new Thread(() -> {
            FormLayout.acquireLock();
            ActionHandler.releaseThreadSlot();
        });
        other.start();
        // One release after two acquires leaves one hold, so other is expected to be still waiting
        // after 200 ms.
        ActionHandler.releaseThreadSlot();
        other.join(200);
        assertTrue(other.isAlive());
        // The second release frees the lock, and other can then take it, release it and end within
        // 2 s.
        ActionHandler.releaseThreadSlot();
        other.join(2000);
        assertFalse(other.isAlive());
    }
}
