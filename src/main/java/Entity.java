/*
 * Builds Entity records, one general-purpose node type whose state lives in numbered slots: the
 * int array values, the Object array refs, the short array flags, and a few named short fields.
 * Every constructor branch first calls ActionHandler.initEntity with a kind code and three counts.
 * It then fills the slots that kind uses, often handing the rest to FormLayout.initNode or
 * initElement, ActionHandler.initNode or GameEngine helpers. The overload and its trailing type
 * argument pick the kind, and several type codes collapse onto one kind. Some kinds also touch
 * shared state: they build child entities, read ActionHandler.getRoot().refs[10] and its refs[12],
 * dispatch events to that node, or store themselves in FormLayout.rootNode.
 */
import java.io.InputStream;
import java.util.Calendar;
import java.util.Vector;

public final class Entity {

    /**
     * Numbered int slots whose meaning depends on the kind passed to initEntity. On node kinds
     * values[4] is either set outright (1, 2 or 4) or has a bit ORed into what initNode left.
     */
    public int[] values;
    /**
     * Numbered object slots holding child entities, arrays, Vectors, TextBuffers or a stream.
     * Readers cast each slot to the type its kind stores there, so changing what a kind puts in a
     * slot means changing every cast on it.
     */
    public Object[] refs;
    /**
     * Set to -1 right after ActionHandler2.markDirty by kinds 158, 107, 113, 173, 196, 222 and
     * 154; no other constructor here writes it.
     */
    public short index;
    /**
     * Written only by a few kinds: 1 for kinds 6, 84, 48, 65 and 201, -1 for 72, 0 for 151 and 31
     * for 114.
     */
    public short phase;
    public short levelCode;
    public short mode;
    public short extra;
    /**
     * Set to -1 by kind 72, 2 by kind 114, 31 by kind 165 and 1 by kind 48.
     */
    public short counter;
    public short slot;
    /**
     * Short slots that the shown constructors write only as -1, 0 or 1, indexed below the third
     * initEntity argument.
     */
    public short[] flags;
    /**
     * 255 for kind 73; kind 108 copies limit into it once limit is 255.
     */
    public short maxValue;
    /**
     * -1 for kind 72 and 255 for kind 108.
     */
    public short limit;
    public short stateCode;
    public short span;
    // A node's width and height (GameEngine.getWidth and getHeight); no slot of the node kinds is
    // free for them.
    public short width;
    public short height;

    // The last argument selects the kind of entity that is built.
    public Entity( int first, int second, int type ) {
        // Types 18, 37, 166 and 221 build kind 221; 30 and 172 build 172; 36, 52 and 63 build 52;
        // 39, 177 and 179 build 179; 86, 131 and 193 build 86. Every other listed type builds the
        // kind with its own number.
        switch ( type ) {
            case 18:
            case 37:
            case 166:
            case 221:
                // Across this class, the indices of an entity's own refs, flags and values written
                // after initEntity stay below its second, third and fourth arguments respectively.
                // For example, kind 10 passes 3 and 9 and then uses refs[0..2] and values[0..8].
                ActionHandler.initEntity( ( short ) 221, 14, 1, 5, this );
                FormLayout.initNode( first, second, this );
                return;

            case 30:
            case 172:
                ActionHandler.initEntity( ( short ) 172, 16, 2, 5, this );
                FormLayout.initNode( first, second, this );
                // flags[1] = 1 and values[4] = 2 are written after FormLayout.initNode, so they
                // hold these values on return whatever initNode put there. The same pair recurs in
                // most node kinds below.
                flags[1] = 1;
                values[4] = 2;
                return;

            case 36:
            case 52:
            case 63:
                ActionHandler.initEntity( ( short ) 52, 14, 2, 5, this );
                FormLayout.initNode( first, second, this );
                flags[1] = 1;
                values[4] = 2;
                return;

            case 39:
            case 177:
            case 179:
                ActionHandler.initEntity( ( short ) 179, 15, 2, 6, this );
                FormLayout.initNode( first, second, this );
                flags[1] = 1;
                values[4] = 2;
                return;

            case 45: {
                ActionHandler.initEntity( ( short ) 45, 17, 2, 5, this );
                FormLayout.initNode( first, second, this );
                flags[1] = 1;
                values[4] = 2;
                // refs[16] shares the entity found at root.refs[10].refs[17]; it is stored by
                // reference, not copied.
                Entity entity1 = ( Entity ) ( ( Entity ) ActionHandler.getRoot().refs[10] ).refs[17];
                refs[16] = entity1;
                return;
            }

            case 51:
                ActionHandler.initEntity( ( short ) 51, 15, 2, 6, this );
                FormLayout.initNode( first, second, this );
                flags[1] = 1;
                values[4] = 2;
                return;

            case 54:
                ActionHandler.initEntity( ( short ) 54, 1, 0, 2, this );
                // values[0] takes second. refs[0] stays null when first is 0 and otherwise becomes
                // a zero-filled int[first], so a negative first throws NegativeArraySizeException.
                // Type 54 in the one-argument constructor builds the same kind with values[0] = 32
                // and no array.
                refs[0] = null;
                values[0] = second;
                if ( first != 0 ) {
                    refs[0] = new int[first];
                }
                return;

            case 62:
                ActionHandler.initEntity( ( short ) 62, 17, 2, 7, this );
                FormLayout.initNode( first, second, this );
                flags[1] = 1;
                values[4] = 2;
                refs[15] = null;
                // The common node sequence sets flags[1] to 1 and this line clears it, so kind 62
                // ends with flags[1] = 0; swapping the two writes would leave it at 1.
                flags[1] = 0;
                return;

            case 74:
                ActionHandler.initEntity( ( short ) 74, 16, 2, 5, this );
                FormLayout.initNode( first, second, this );
                flags[1] = 1;
                values[4] = 2;
                return;

            case 86:
            case 131:
            case 193:
                ActionHandler.initEntity( ( short ) 86, 14, 1, 5, this );
                FormLayout.initNode( first, second, this );
                return;

            case 120:
                ActionHandler.initEntity( ( short ) 120, 15, 2, 6, this );
                FormLayout.initNode( first, second, this );
                flags[1] = 1;
                values[4] = 2;
                return;

            case 123:
                ActionHandler.initEntity( ( short ) 123, 15, 2, 6, this );
                FormLayout.initNode( first, second, this );
                flags[1] = 1;
                values[4] = 2;
                return;

            case 130:
                ActionHandler.initEntity( ( short ) 130, 15, 2, 6, this );
                FormLayout.initNode( first, second, this );
                flags[1] = 1;
                values[4] = 2;
                return;

            case 142:
                ActionHandler.initEntity( ( short ) 142, 13, 2, 5, this );
                FormLayout.initNode( first, second, this );
                flags[1] = 1;
                values[4] = 2;
                return;

            case 150:
                ActionHandler.initEntity( ( short ) 150, 1, 0, 2, this );
                // Kind 150 keeps only the two numbers, in values[0] and values[1]. The
                // one-argument constructor maps type 150 to kind 215 instead.
                values[0] = first;
                values[1] = second;
                return;

            case 155:
                ActionHandler.initEntity( ( short ) 155, 15, 2, 6, this );
                FormLayout.initNode( first, second, this );
                flags[1] = 1;
                values[4] = 2;
                return;

            case 168:
                ActionHandler.initEntity( ( short ) 168, 15, 2, 6, this );
                FormLayout.initNode( first, second, this );
                flags[1] = 1;
                values[4] = 2;
                return;

            case 191:
                ActionHandler.initEntity( ( short ) 191, 15, 2, 6, this );
                FormLayout.initNode( first, second, this );
                flags[1] = 1;
                values[4] = 2;
                return;

            default:
                // Any unlisted type becomes kind 206 with only initNode applied, like the 221 and
                // 86 groups but with 10 ref slots instead of 14.
                ActionHandler.initEntity( ( short ) 206, 10, 1, 5, this );
                FormLayout.initNode( first, second, this );
                return;
        }
    }

    public Entity( int type ) {
        // Builds the kinds that need no arguments beyond the type. Several groups of codes fall
        // through to one shared kind (77, 158, 218, 208, 215), and an unmatched code gives kind
        // 229.
        switch ( type ) {
            case 0:
            case 2:
            case 9:
            case 15:
            case 31:
            case 34:
            case 47:
            case 48:
            case 53:
            case 64:
            case 65:
            case 77:
            case 83:
            case 94:
            case 98:
            case 104:
            case 111:
            case 124:
            case 125:
            case 143:
            case 146:
            case 147:
            case 149:
            case 167:
            case 175:
            case 201:
            case 228:
                // Every code in this group except 77 is a kind that a constructor taking Entity
                // arguments builds. Asking this constructor for any of them yields a kind-77
                // entity whose three counts are all zero.
                ActionHandler.initEntity( ( short ) 77, 0, 0, 0, this );
                return;

            case 5:
                ActionHandler.initEntity( ( short ) 5, 9, 5, 2, this );
                // Kind 5 hands the rest of its setup to GameEngine.initialize. Kind 136 below
                // calls the same method with two more ref slots and then attaches more state.
                GameEngine.initialize( this );
                return;

            case 6: {
                ActionHandler.initEntity( ( short ) 6, 3, 0, 1, this );
                phase = 1;
                // Kind 6 owns a fresh kind-13 child in refs[0], twelve zeros in refs[2] and twelve
                // ones in refs[1].
                refs[0] = new Entity( 13 );
                int[] zeros = new int[12];
                for ( int k = 0; k < 12; k++ ) {
                    zeros[k] = 0;
                }
                refs[2] = zeros;
                int[] ones = new int[12];
                for ( int k = 0; k < 12; k++ ) {
                    ones[k] = 1;
                }
                // The ones array is passed to ActionHandler2.fillRange before it is stored, so
                // refs[1] holds it as fillRange left it.
                ActionHandler2.fillRange( 0, 0, ones );
                refs[1] = ones;
                return;
            }

            case 8:
                ActionHandler.initEntity( ( short ) 8, 10, 1, 5, this );
                FormLayout.initNode( 35, 2883672, this );
                values[4] = values[4] | 1;
                return;

            case 10: {
                // Kind 10 ends with values[5] and values[7] at 0 and every other values slot at
                // -1. refs[0] holds three 4s, refs[1] a shuffled permutation of 0, 1, 2, and
                // refs[2] four -1s.
                ActionHandler.initEntity( ( short ) 10, 3, 0, 9, this );
                refs[0] = null;
                refs[1] = null;
                refs[2] = null;
                values[8] = -1;
                values[7] = 0;
                values[5] = 0;
                values[4] = -1;
                values[1] = -1;
                values[2] = -1;
                values[6] = -1;
                values[0] = -1;
                values[3] = -1;
                refs[0] = new int[3];
                refs[1] = new int[3];
                for ( int k = 0; k < 3; k++ ) {
                    ( ( int[] ) refs[0] )[k] = 4;
                }
                values[6] = -1;
                for ( int k = 0; k < 3; k++ ) {
                    ( ( int[] ) refs[1] )[k] = k;
                }
                // shuffle the order 0..2
                int[] order = ( int[] ) refs[1];
                for ( int k = 0; k < 3; k++ ) {
                    int held = order[k];
                    // Each step swaps order[k] with order[nextRandom % 3], so the array stays a
                    // permutation. For example, random results 5, 3, 7 give swap indices 2, 0, 1
                    // and turn [0, 1, 2] into [2, 1, 0], then [1, 2, 0], then [1, 0, 2].
                    int swap = ActionHandler.nextRandom( false ) % 3;
                    order[k] = order[swap];
                    order[swap] = held;
                }
                refs[2] = new int[4];
                for ( int k = 0; k < ( ( int[] ) refs[2] ).length; k++ ) {
                    ( ( int[] ) refs[2] )[k] = -1;
                }
                return;
            }

            case 13:
                ActionHandler.initEntity( ( short ) 13, 1, 0, 1, this );
                refs[0] = null;
                // values[0] is 6 and refs[0] holds 7 entries, all -1, by the time
                // ActionHandler2.resetSlots receives the entity.
                values[0] = 6;
                refs[0] = new int[7];
                for ( int k = 0; k < ( ( int[] ) refs[0] ).length; k++ ) {
                    ( ( int[] ) refs[0] )[k] = -1;
                }
                ActionHandler2.resetSlots( this );
                return;

            case 14:
                ActionHandler.initEntity( ( short ) 14, 1, 0, 3, this );
                refs[0] = null;
                // Kinds 19, 24, 41, 60, 96, 199 and 216 repeat this exact layout under their own
                // kind codes: one ref slot left null, three values and values[1] = 19.
                values[1] = 19;
                return;

            case 16:
            case 17:
            case 29:
            case 30:
            case 36:
            case 39:
            case 45:
            case 51:
            case 52:
            case 62:
            case 63:
            case 74:
            case 86:
            case 120:
            case 123:
            case 130:
            case 142:
            case 154:
            case 155:
            case 158:
            case 168:
            case 172:
            case 177:
            case 179:
            case 191:
            case 206:
            case 221:
                // Every code in this group except 158 is a kind that another constructor builds
                // with real content. Here each one gives a kind-158 entity that is marked dirty
                // and has index -1.
                ActionHandler.initEntity( ( short ) 158, 4, 1, 0, this );
                ActionHandler2.markDirty( this );
                index = -1;
                return;

            case 18:
                ActionHandler.initEntity( ( short ) 18, 15, 1, 11, this );
                // The OR keeps whatever bits initNode left in values[4] and adds 4. Kinds 37, 126,
                // 131, 144 and 166 do the same with 4, kind 161 with 2 and kind 8 with 1.
                FormLayout.initNode( 36, 2916441, this );
                values[4] = values[4] | 4;
                // The event target is root.refs[10].refs[12]. Kinds 37, 131 and 166 send to the
                // same target with event codes 11, 19 and 8, and so do the Entity-argument node
                // constructors further down.
                ActionHandler.dispatchEvent( 27, 0, 0, ( Entity ) ( ( Entity ) ActionHandler.getRoot().refs[10] ).refs[12] );
                return;

            case 19:
                ActionHandler.initEntity( ( short ) 19, 1, 0, 3, this );
                refs[0] = null;
                values[1] = 19;
                return;

            case 22:
                ActionHandler.initEntity( ( short ) 22, 0, 0, 0, this );
                return;

            case 23:
                ActionHandler.initEntity( ( short ) 23, 2, 0, 0, this );
                ActionHandler2.markDirty( this );
                return;

            case 24:
                ActionHandler.initEntity( ( short ) 24, 1, 0, 3, this );
                refs[0] = null;
                values[1] = 19;
                return;

            case 26:
                ActionHandler.initEntity( ( short ) 26, 0, 0, 0, this );
                return;

            case 27:
                ActionHandler.initEntity( ( short ) 27, 0, 0, 0, this );
                return;

            case 35:
                ActionHandler.initEntity( ( short ) 35, 3, 0, 0, this );
                ActionHandler.clearBuffer( this );
                return;

            case 37:
                ActionHandler.initEntity( ( short ) 37, 19, 1, 7, this );
                FormLayout.initNode( 30, 2719827, this );
                refs[14] = null;
                refs[18] = null;
                // Kind 37 clears refs[14] and refs[18] and sets values[6] to 6 before dispatching
                // event 11.
                values[6] = 6;
                values[4] = values[4] | 4;
                ActionHandler.dispatchEvent( 11, 0, 0, ( Entity ) ( ( Entity ) ActionHandler.getRoot().refs[10] ).refs[12] );
                return;

            case 40:
                ActionHandler.initEntity( ( short ) 40, 0, 0, 4, this );
                values[3] = 10;
                return;

            case 41:
                ActionHandler.initEntity( ( short ) 41, 1, 0, 3, this );
                refs[0] = null;
                values[1] = 19;
                return;

            case 42:
                ActionHandler.initEntity( ( short ) 42, 0, 0, 0, this );
                return;

            case 44: {
                ActionHandler.initEntity( ( short ) 44, 1, 0, 0, this );
                refs[0] = new int[6];
                // The well-known Calendar field constants 1, 2, 5, 11, 12 and 13 are YEAR, MONTH,
                // DAY_OF_MONTH, HOUR_OF_DAY, MINUTE and SECOND. MONTH counts from 0, hence the +
                // 1, so refs[0] ends as year, month 1 to 12, day, 24-hour hour, minute, second.
                Calendar calendar = Calendar.getInstance();
                ( ( int[] ) refs[0] )[1] = calendar.get( 2 ) + 1;
                ( ( int[] ) refs[0] )[2] = calendar.get( 5 );
                ( ( int[] ) refs[0] )[0] = calendar.get( 1 );
                ( ( int[] ) refs[0] )[3] = calendar.get( 11 );
                ( ( int[] ) refs[0] )[4] = calendar.get( 12 );
                ( ( int[] ) refs[0] )[5] = calendar.get( 13 );
                return;
            }

            case 46:
                ActionHandler.initEntity( ( short ) 46, 2, 0, 1, this );
                // refs[0] and refs[1] are parallel four-element arrays: the Entity slots start
                // null and the int slots start at 0.
                refs[0] = new Entity[4];
                refs[1] = new int[4];
                return;

            case 49:
                ActionHandler.initEntity( ( short ) 49, 0, 0, 0, this );
                return;

            case 54:
                ActionHandler.initEntity( ( short ) 54, 1, 0, 2, this );
                refs[0] = null;
                values[0] = 32;
                return;

            case 55:
                ActionHandler.initEntity( ( short ) 55, 2, 0, 0, this );
                return;

            case 56:
                ActionHandler.initEntity( ( short ) 56, 0, 0, 0, this );
                return;

            case 57:
                ActionHandler.initEntity( ( short ) 57, 0, 0, 0, this );
                return;

            case 58: {
                ActionHandler.initEntity( ( short ) 58, 4, 0, 0, this );
                // Four text buffers are kept, and not in build order: refs[0] from "NULL", refs[1]
                // from "static", refs[2] from "wapstatic", refs[3] from "wap".
                TextBuffer staticBuffer = new TextBuffer( ActionHandler2.stringToBlock( "static" ) );
                refs[1] = staticBuffer;
                TextBuffer wapBuffer = new TextBuffer( ActionHandler2.stringToBlock( "wap" ) );
                refs[3] = wapBuffer;
                TextBuffer wapStaticBuffer = new TextBuffer( ActionHandler2.stringToBlock( "wapstatic" ) );
                refs[2] = wapStaticBuffer;
                new TextBuffer( ActionHandler2.stringToBlock( "" ) );
                TextBuffer nullBuffer = new TextBuffer( ActionHandler2.stringToBlock( "NULL" ) );
                refs[0] = nullBuffer;
                return;
            }

            case 60:
                ActionHandler.initEntity( ( short ) 60, 1, 0, 3, this );
                refs[0] = null;
                values[1] = 19;
                return;

            case 61:
                ActionHandler.initEntity( ( short ) 61, 1, 0, 1, this );
                refs[0] = null;
                values[0] = -1;
                refs[0] = new int[7];
                // Kind 61 gives ActionHandler.initTable a seven-slot int array with values[0] =
                // -1. Kind 189 calls it with four slots, and the table constructor further down
                // calls it with two arrays sized by its argument.
                ActionHandler.initTable( this );
                return;

            case 66:
                ActionHandler.initEntity( ( short ) 66, 19, 0, 0, this );
                return;

            case 68:
                ActionHandler.initEntity( ( short ) 68, 0, 0, 2, this );
                values[1] = -1;
                values[0] = -1;
                return;

            case 69: {
                ActionHandler.initEntity( ( short ) 69, 3, 0, 3, this );
                values[0] = -1;
                values[1] = 6;
                values[2] = 9;
                // values start at -1, 6 and 9. refs[2] is an empty Vector with an initial capacity
                // of 10.
                Vector vector = new Vector( 10 );
                refs[2] = vector;
                return;
            }

            case 70:
                ActionHandler.initEntity( ( short ) 70, 0, 0, 0, this );
                return;

            case 72:
                ActionHandler.initEntity( ( short ) 72, 12, 0, 4, this );
                refs[7] = null;
                values[1] = 6;
                values[3] = -1;
                values[0] = -1;
                values[2] = -1;
                phase = -1;
                limit = -1;
                counter = -1;
                ActionHandler2.resetFlags( this );
                return;

            case 73:
                ActionHandler.initEntity( ( short ) 73, 2, 0, 0, this );
                // Kind 88 wraps one kind 73, and kind 108 holds one kind 88 in its child array, so
                // that chain ends in a maxValue of 255.
                maxValue = 255;
                return;

            case 75: {
                ActionHandler.initEntity( ( short ) 75, 1, 0, 3, this );
                // Vector(0, 32) starts with no capacity and grows 32 elements at a time, the same
                // as kind 217's refs[7].
                values[1] = 65536;
                values[0] = 0;
                Vector vector = new Vector( 0, 32 );
                refs[0] = vector;
                return;
            }

            case 76:
                ActionHandler.initEntity( ( short ) 76, 0, 0, 0, this );
                return;

            case 78:
                ActionHandler.initEntity( ( short ) 78, 1, 0, 0, this );
                return;

            case 80:
                ActionHandler.initEntity( ( short ) 80, 3, 0, 1, this );
                refs[1] = null;
                refs[2] = null;
                refs[1] = new Entity[9];
                refs[2] = new Entity[4];
                return;

            case 81: {
                ActionHandler.initEntity( ( short ) 81, 1, 0, 0, this );
                Vector vector = new Vector( 10 );
                refs[0] = vector;
                return;
            }

            case 84: {
                ActionHandler.initEntity( ( short ) 84, 2, 0, 0, this );
                refs[1] = new Entity( 224 );
                // refs[0] is element 0 of the Entity array that FormLayout.getOrCreateNode() holds
                // in refs[1], stored by reference. An empty array there throws
                // ArrayIndexOutOfBoundsException.
                refs[0] = ( ( Entity[] ) FormLayout.getOrCreateNode().refs[1] )[0];
                phase = 1;
                ActionHandler2.setVisibleFlag( true, ActionHandler2.getActionRoot() );
                return;
            }

            case 85: {
                ActionHandler.initEntity( ( short ) 85, 5, 0, 3, this );
                values[1] = 8;
                values[2] = -1;
                values[0] = -1;
                Vector vector = new Vector( 10 );
                refs[3] = vector;
                Vector vector1 = new Vector( 10 );
                refs[4] = vector1;
                Vector vector2 = new Vector( 2 );
                refs[2] = vector2;
                return;
            }

            case 87: {
                ActionHandler.initEntity( ( short ) 87, 2, 0, 1, this );
                values[0] = 0;
                // The child is a kind-3 entity built from refs[1] and refs[2] of
                // root.refs[10].refs[16]. That constructor stores both arrays by reference, so the
                // child shares them with that node.
                Entity entity1 = new Entity( ( int[] ) ( ( Entity ) ( ( Entity ) ActionHandler.getRoot().refs[10] ).refs[16] ).refs[1], ( int[] ) ( ( Entity ) ( ( Entity ) ActionHandler.getRoot().refs[10] ).refs[16] ).refs[2] );
                refs[1] = entity1;
                return;
            }

            case 88: {
                ActionHandler.initEntity( ( short ) 88, 1, 0, 0, this );
                refs[0] = new Entity( 73 );
                return;
            }

            case 92:
                ActionHandler.initEntity( ( short ) 92, 0, 0, 0, this );
                return;

            case 93:
                ActionHandler.initEntity( ( short ) 93, 2, 0, 0, this );
                return;

            case 95:
                ActionHandler.initEntity( ( short ) 95, 1, 0, 1, this );
                refs[0] = null;
                values[0] = -1;
                refs[0] = new int[9];
                // allocateCounts runs for 8, 7, 6, 5, 4 and 2 in that order, skipping 3, 1 and 0,
                // after refs[0] has become a nine-slot int array.
                ActionHandler2.allocateCounts( 8, this );
                ActionHandler2.allocateCounts( 7, this );
                ActionHandler2.allocateCounts( 6, this );
                ActionHandler2.allocateCounts( 5, this );
                ActionHandler2.allocateCounts( 4, this );
                ActionHandler2.allocateCounts( 2, this );
                return;

            case 96:
                ActionHandler.initEntity( ( short ) 96, 1, 0, 3, this );
                refs[0] = null;
                values[1] = 19;
                return;

            case 97:
                ActionHandler.initEntity( ( short ) 97, 0, 0, 0, this );
                return;

            case 99:
                ActionHandler.initEntity( ( short ) 99, 3, 0, 1, this );
                ActionHandler2.prepareCounts( this );
                return;

            case 100:
                ActionHandler.initEntity( ( short ) 100, 0, 0, 0, this );
                return;

            case 101:
                ActionHandler.initEntity( ( short ) 101, 3, 0, 0, this );
                ActionHandler2.markDirty( this );
                // Kind 101 is marked dirty before refs[2] receives a three-element short array.
                refs[2] = new short[3];
                return;

            case 102:
            case 218:
                // Types 102 and 218 give an empty kind 218. Kind 102 with data comes only from
                // Entity(int[], 102).
                ActionHandler.initEntity( ( short ) 218, 0, 0, 0, this );
                return;

            case 103:
                ActionHandler.initEntity( ( short ) 103, 0, 0, 0, this );
                return;

            case 105: {
                ActionHandler.initEntity( ( short ) 105, 2, 0, 0, this );
                TextBuffer textbuffer = new TextBuffer();
                // Both children are kind-210 entities from the private constructor, each with
                // values[0] = 4 and its own FormLayout.createIcons result. Their text combines the
                // buffer made from "a" with TextBuffer(1) for refs[0] and TextBuffer(2) for
                // refs[1].
                TextBuffer textbuffer1 = new TextBuffer( FormLayout.combineText( ActionHandler2.stringToBlock( "a" ).chars, textbuffer ) );
                refs[0] = new Entity( FormLayout.combineText( new TextBuffer( 1 ).chars, textbuffer1 ), FormLayout.createIcons( this ), 4, 210 );
                refs[1] = new Entity( FormLayout.combineText( new TextBuffer( 2 ).chars, textbuffer1 ), FormLayout.createIcons( this ), 4, 210 );
                return;
            }

            case 106:
                ActionHandler.initEntity( ( short ) 106, 0, 0, 0, this );
                return;

            case 107:
                ActionHandler.initEntity( ( short ) 107, 5, 1, 0, this );
                ActionHandler2.markDirty( this );
                index = -1;
                return;

            case 108: {
                ActionHandler.initEntity( ( short ) 108, 2, 0, 0, this );
                refs[1] = null;
                // limit is set to 255 before maxValue copies it, so both end at 255; reversing the
                // two lines would copy whatever limit held first.
                limit = 255;
                refs[0] = new Entity( 46 );
                maxValue = limit;
                // refs[1] is still null when this entity becomes reachable through
                // FormLayout.rootNode.refs[4]. It gets the one-element child array only after the
                // Entity(88) below is built.
                FormLayout.rootNode.refs[4] = this;
                Entity[] children = new Entity[1];
                for ( int k = 0; k < 1; k++ ) {
                    children[k] = new Entity( 88 );
                }
                refs[1] = children;
                return;
            }

            case 109:
                ActionHandler.initEntity( ( short ) 109, 0, 0, 0, this );
                return;

            case 110:
                ActionHandler.initEntity( ( short ) 110, 0, 0, 0, this );
                return;

            case 112:
                ActionHandler.initEntity( ( short ) 112, 0, 0, 0, this );
                return;

            case 113:
                ActionHandler.initEntity( ( short ) 113, 5, 6, 0, this );
                ActionHandler2.markDirty( this );
                index = -1;
                // Unlike kinds 107 and 196, which pass one flag slot, kind 113 passes six and sets
                // flags[4] to -1 after the shared markDirty and index steps.
                flags[4] = -1;
                return;

            case 114: {
                ActionHandler.initEntity( ( short ) 114, 1, 0, 0, this );
                refs[0] = null;
                // With counter 2, refs[0][2] is 31, the same value as phase. 28 and 31 are also
                // the two getDeviceType results that kind 128 tests for.
                phase = 31;
                counter = 2;
                short[] codes = new short[4];
                codes[0] = 7;
                codes[1] = 28;
                codes[2] = 31;
                codes[3] = 38;
                refs[0] = new short[4];
                for ( int k = 0; k < 4; k++ ) {
                    ( ( short[] ) refs[0] )[k] = codes[k];
                }
                return;
            }

            case 116: {
                ActionHandler.initEntity( ( short ) 116, 1, 0, 0, this );
                refs[0] = new Entity( 117 );
                return;
            }

            case 117: {
                ActionHandler.initEntity( ( short ) 117, 3, 0, 0, this );
                // Kind 117 keeps a fresh String in refs[1] and null in refs[0]; kind 116 holds one
                // of these in its refs[0].
                String text = new String();
                refs[1] = text;
                refs[0] = null;
                return;
            }

            case 118:
                ActionHandler.initEntity( ( short ) 118, 1, 0, 0, this );
                ActionHandler.clearBuffer( this );
                return;

            case 122:
                ActionHandler.initEntity( ( short ) 122, 0, 0, 0, this );
                return;

            case 126:
                ActionHandler.initEntity( ( short ) 126, 16, 1, 8, this );
                FormLayout.initNode( 37, 2949210, this );
                refs[13] = null;
                refs[11] = null;
                refs[12] = null;
                refs[15] = null;
                values[6] = 0;
                values[4] = values[4] | 4;
                return;

            case 128: {
                ActionHandler.initEntity( ( short ) 128, 2, 0, 0, this );
                refs[1] = null;
                TextBuffer textbuffer = new TextBuffer();
                refs[0] = new Entity( FormLayout.combineText( ActionHandler2.stringToBlock( "gamelib" ).chars, textbuffer ), 200 );
                refs[1] = new Entity[175];
                // Device types 28 and 31 both give root.refs[9] a new kind-174 entity, and any
                // other type leaves it null. refs[0] is a kind-200 text entity built from
                // "gamelib", and refs[1] is a 175-slot Entity array of nulls.
                short word0 = GameEngine.getDeviceType();
                Entity root = ActionHandler.getRoot();
                Entity entity2;
                if ( 28 == word0 ) {
                    entity2 = new Entity( 174 );
                } else if ( 31 == word0 ) {
                    entity2 = new Entity( 174 );
                } else {
                    entity2 = null;
                }
                // root.refs[9] is overwritten on the root itself, so any entity stored there
                // before is replaced.
                root.refs[9] = null;
                root.refs[9] = entity2;
                return;
            }

            case 129:
                ActionHandler.initEntity( ( short ) 129, 5, 0, 0, this );
                return;

            case 131:
                ActionHandler.initEntity( ( short ) 131, 16, 1, 6, this );
                FormLayout.initNode( 33, 2818134, this );
                values[5] = 2;
                values[4] = values[4] | 4;
                ActionHandler.dispatchEvent( 19, 0, 0, ( Entity ) ( ( Entity ) ActionHandler.getRoot().refs[10] ).refs[12] );
                return;

            case 134:
                ActionHandler.initEntity( ( short ) 134, 0, 0, 0, this );
                return;

            case 135:
                ActionHandler.initEntity( ( short ) 135, 0, 0, 0, this );
                return;

            case 136: {
                ActionHandler.initEntity( ( short ) 136, 11, 5, 2, this );
                GameEngine.initialize( this );
                // The cast keeps only the low 32 bits of the millisecond clock, so the stored
                // value wraps and can be negative. It goes into FormLayout.rootNode.values[0], not
                // into this entity.
                int now = ( int ) System.currentTimeMillis();
                FormLayout.rootNode.values[0] = now;
                // refs[10] gets a kind-66 entity with 19 ref slots, laid out by
                // FormLayout.layoutElement before ActionHandler.registerItem receives this entity.
                refs[10] = new Entity( 66 );
                FormLayout.layoutElement( ( Entity ) refs[10] );
                ActionHandler.registerItem( this );
                return;
            }

            case 138:
                ActionHandler.initEntity( ( short ) 138, 2, 0, 0, this );
                ActionHandler.clearBuffer( this );
                return;

            case 139:
                ActionHandler.initEntity( ( short ) 139, 0, 0, 0, this );
                return;

            case 140:
            case 157:
            case 208:
                // Types 140, 157 and 208 share the empty kind 208. Kinds 140 and 157 with content
                // come from the TextBuffer constructors.
                ActionHandler.initEntity( ( short ) 208, 0, 0, 0, this );
                return;

            case 144:
                ActionHandler.initEntity( ( short ) 144, 12, 1, 6, this );
                FormLayout.initNode( 32, 2785365, this );
                values[5] = 0;
                values[4] = values[4] | 4;
                return;

            case 148:
                ActionHandler.initEntity( ( short ) 148, 1, 0, 0, this );
                return;

            case 150:
            case 215:
                // Types 150 and 215 share the empty kind 215. Kind 150 with two numbers comes from
                // the three-argument constructor.
                ActionHandler.initEntity( ( short ) 215, 0, 0, 0, this );
                return;

            case 151:
                ActionHandler.initEntity( ( short ) 151, 5, 0, 6, this );
                phase = 0;
                return;

            case 156:
                ActionHandler.initEntity( ( short ) 156, 2, 0, 1, this );
                ActionHandler2.prepareCounts( this );
                return;

            case 160:
                ActionHandler.initEntity( ( short ) 160, 0, 0, 0, this );
                return;

            case 161:
                ActionHandler.initEntity( ( short ) 161, 11, 1, 5, this );
                FormLayout.initNode( 31, 2752596, this );
                values[4] = values[4] | 2;
                return;

            case 163:
                ActionHandler.initEntity( ( short ) 163, 0, 0, 0, this );
                return;

            case 165:
                ActionHandler.initEntity( ( short ) 165, 1, 0, 2, this );
                values[0] = 175;
                counter = 31;
                return;

            case 166:
                ActionHandler.initEntity( ( short ) 166, 15, 1, 5, this );
                FormLayout.initNode( 29, 2687058, this );
                values[4] = values[4] | 4;
                ActionHandler.dispatchEvent( 8, 0, 0, ( Entity ) ( ( Entity ) ActionHandler.getRoot().refs[10] ).refs[12] );
                return;

            case 169:
                ActionHandler.initEntity( ( short ) 169, 3, 0, 0, this );
                refs[0] = null;
                refs[1] = null;
                return;

            case 173:
                ActionHandler.initEntity( ( short ) 173, 8, 4, 4, this );
                ActionHandler2.markDirty( this );
                index = -1;
                // flags[1] goes to 1 and then back to 0, so it ends at 0, while flags[3] ends at
                // 1. values[2] and values[3] start at -1.
                flags[1] = 1;
                values[2] = -1;
                values[3] = -1;
                flags[3] = 1;
                flags[1] = 0;
                return;

            case 174:
                ActionHandler.initEntity( ( short ) 174, 0, 0, 0, this );
                return;

            case 176:
                ActionHandler.initEntity( ( short ) 176, 0, 0, 0, this );
                // Kind 176 stores nothing of its own. It only passes the pairs (20, 5), (26, 5),
                // (22, 6), (23, 6) and (27, 6) to GameEngine.assignSlot on the root.
                GameEngine.assignSlot( 20, 5, ActionHandler.getRoot() );
                GameEngine.assignSlot( 26, 5, ActionHandler.getRoot() );
                GameEngine.assignSlot( 22, 6, ActionHandler.getRoot() );
                GameEngine.assignSlot( 23, 6, ActionHandler.getRoot() );
                GameEngine.assignSlot( 27, 6, ActionHandler.getRoot() );
                return;

            case 180:
                ActionHandler.initEntity( ( short ) 180, 0, 0, 0, this );
                return;

            case 181:
                ActionHandler.initEntity( ( short ) 181, 0, 0, 0, this );
                return;

            case 182:
                ActionHandler.initEntity( ( short ) 182, 2, 0, 0, this );
                return;

            case 183:
                ActionHandler.initEntity( ( short ) 183, 0, 0, 0, this );
                return;

            case 184:
                ActionHandler.initEntity( ( short ) 184, 0, 0, 0, this );
                return;

            case 185: {
                ActionHandler.initEntity( ( short ) 185, 4, 0, 6, this );
                refs[2] = null;
                refs[3] = null;
                values[4] = 0;
                TextBuffer textbuffer = new TextBuffer();
                refs[1] = textbuffer;
                return;
            }

            case 188:
                ActionHandler.initEntity( ( short ) 188, 0, 0, 0, this );
                return;

            case 189:
                ActionHandler.initEntity( ( short ) 189, 1, 0, 0, this );
                refs[0] = null;
                refs[0] = new int[4];
                ActionHandler.initTable( this );
                return;

            case 190:
                ActionHandler.initEntity( ( short ) 190, 0, 0, 0, this );
                return;

            case 192:
                ActionHandler.initEntity( ( short ) 192, 0, 0, 2, this );
                values[0] = -1;
                values[1] = -1;
                return;

            case 193:
                ActionHandler.initEntity( ( short ) 193, 20, 3, 5, this );
                FormLayout.initNode( 34, 2850903, this );
                // Unlike the other node kinds in this constructor, kind 193 assigns values[4] = 4
                // outright, discarding any bits initNode set.
                values[4] = 4;
                return;

            case 195:
                ActionHandler.initEntity( ( short ) 195, 5, 1, 1, this );
                ActionHandler2.markDirty( this );
                refs[4] = new int[1];
                return;

            case 196:
                ActionHandler.initEntity( ( short ) 196, 5, 1, 0, this );
                ActionHandler2.markDirty( this );
                index = -1;
                return;

            case 197:
                ActionHandler.initEntity( ( short ) 197, 0, 0, 0, this );
                return;

            case 198: {
                ActionHandler.initEntity( ( short ) 198, 2, 0, 0, this );
                // refs[0] is a kind-67 entity of size 3, so its values[2] is 2 and its refs[0] is
                // an array of three nulls.
                refs[0] = new Entity( 3, 67 );
                TextBuffer textbuffer = ActionHandler2.stringToBlock( "" );
                refs[1] = textbuffer;
                return;
            }

            case 199:
                ActionHandler.initEntity( ( short ) 199, 1, 0, 3, this );
                refs[0] = null;
                values[1] = 19;
                return;

            case 202:
                ActionHandler.initEntity( ( short ) 202, 0, 0, 0, this );
                return;

            case 203:
                ActionHandler.initEntity( ( short ) 203, 0, 0, 0, this );
                return;

            case 204:
                ActionHandler.initEntity( ( short ) 204, 0, 0, 4, this );
                values[3] = 8;
                return;

            case 205:
                ActionHandler.initEntity( ( short ) 205, 0, 0, 2, this );
                return;

            case 207:
                ActionHandler.initEntity( ( short ) 207, 3, 1, 0, this );
                ActionHandler2.markDirty( this );
                return;

            case 209: {
                ActionHandler.initEntity( ( short ) 209, 3, 0, 3, this );
                refs[1] = null;
                refs[2] = null;
                // The kind-107 child gets this entity in its refs[4], a back-link so that parent
                // and child reference each other; kind 223 sets up the same link.
                refs[0] = new Entity( 107 );
                ( ( Entity ) refs[0] ).refs[4] = this;
                refs[2] = new int[13];
                return;
            }

            case 211:
                ActionHandler.initEntity( ( short ) 211, 0, 0, 0, this );
                return;

            case 212:
                ActionHandler.initEntity( ( short ) 212, 0, 0, 0, this );
                return;

            case 213:
                ActionHandler.initEntity( ( short ) 213, 0, 0, 0, this );
                return;

            case 216:
                ActionHandler.initEntity( ( short ) 216, 1, 0, 3, this );
                refs[0] = null;
                values[1] = 19;
                return;

            case 217: {
                ActionHandler.initEntity( ( short ) 217, 8, 0, 1, this );
                Vector vector = new Vector( 0, 32 );
                refs[7] = vector;
                return;
            }

            case 219:
                ActionHandler.initEntity( ( short ) 219, 0, 0, 0, this );
                return;

            case 220:
                ActionHandler.initEntity( ( short ) 220, 1, 0, 1, this );
                refs[0] = null;
                values[0] = -1;
                refs[0] = new Entity[3];
                for ( int k = 0; k < ( ( Entity[] ) refs[0] ).length; k++ ) {
                    ( ( Entity[] ) refs[0] )[k] = null;
                }
                return;

            case 222:
                ActionHandler.initEntity( ( short ) 222, 8, 3, 2, this );
                ActionHandler2.markDirty( this );
                index = -1;
                flags[1] = 1;
                return;

            case 223: {
                ActionHandler.initEntity( ( short ) 223, 6, 0, 1, this );
                refs[4] = new Entity( 107 );
                // Kind 223 also owns a kind-80 entity holding empty Entity arrays of 9 and 4
                // slots.
                refs[5] = new Entity( 80 );
                values[0] = 0;
                ( ( Entity ) refs[4] ).refs[4] = this;
                return;
            }

            case 224:
                ActionHandler.initEntity( ( short ) 224, 1, 0, 0, this );
                return;

            case 225:
                ActionHandler.initEntity( ( short ) 225, 2, 0, 1, this );
                return;

            case 226:
                ActionHandler.initEntity( ( short ) 226, 0, 0, 0, this );
                return;

            case 227: {
                ActionHandler.initEntity( ( short ) 227, 10, 4, 1, this );
                ActionHandler2.markDirty( this );
                refs[9] = null;
                refs[2] = null;
                refs[4] = null;
                flags[0] = 0;
                TextBuffer textbuffer = new TextBuffer();
                refs[6] = textbuffer;
                flags[2] = 1;
                return;
            }

            default:
                ActionHandler.initEntity( ( short ) 229, 1, 0, 0, this );
                refs[0] = null;
                // Unmatched types become kind 229 with three -1 entries in refs[0].
                refs[0] = new int[3];
                for ( int k = 0; k < ( ( int[] ) refs[0] ).length; k++ ) {
                    ( ( int[] ) refs[0] )[k] = -1;
                }
                return;
        }
    }

    public Entity( int size, int type ) {
        // The default label comes first, but as in any Java switch it is taken only when type
        // matches none of 7, 12, 82 or 67.
        switch ( type ) {
            default:
                ActionHandler.initEntity( ( short ) 133, 1, 0, 2, this );
                refs[0] = null;
                values[1] = size;
                // The fallback kind 133 keeps size in values[1], not values[0], and twenty -1
                // entries in refs[0].
                refs[0] = new int[20];
                for ( int k = 0; k < ( ( int[] ) refs[0] ).length; k++ ) {
                    ( ( int[] ) refs[0] )[k] = -1;
                }
                return;

            case 7:
                ActionHandler.initEntity( ( short ) 7, 1, 0, 2, this );
                refs[0] = null;
                values[0] = size;
                // Kind 7 is a byte buffer of exactly size bytes with its length in values[0]. Size
                // 0 gives an empty array and a negative size throws NegativeArraySizeException.
                refs[0] = new byte[size];
                return;

            case 12:
                ActionHandler.initEntity( ( short ) 12, 0, 0, 1, this );
                // Kind 12 stores size as is in values[0]. The five-argument duration constructor
                // builds the same kind but caps the value at 8639999, and kind 119 builds two of
                // these with 0.
                values[0] = size;
                return;

            case 82:
                ActionHandler.initEntity( ( short ) 82, 3, 0, 1, this );
                refs[1] = null;
                refs[2] = null;
                refs[0] = null;
                values[0] = size;
                // refs[0] gets values[0] = size Entity slots. refs[1] and refs[2] are outer arrays
                // of length 2 and 7 whose rows start null.
                refs[0] = new Entity[values[0]];
                for ( int k = 0; k < ( ( Entity[] ) refs[0] ).length; k++ ) {
                    ( ( Entity[] ) refs[0] )[k] = null;
                }
                refs[1] = new int[2][];
                for ( int k = 0; k < ( ( int[][] ) refs[1] ).length; k++ ) {
                    ( ( int[][] ) refs[1] )[k] = null;
                }
                refs[2] = new int[7][];
                for ( int k = 0; k < ( ( int[][] ) refs[2] ).length; k++ ) {
                    ( ( int[][] ) refs[2] )[k] = null;
                }
                return;

            case 67:
                ActionHandler.initEntity( ( short ) 67, 1, 0, 3, this );
                refs[0] = null;
                values[2] = -1;
                // values[2] ends as size - 1, for example 2 for size 3 and -1 for size 0. refs[0]
                // ends as size null entries once the clearing loop has run.
                values[2] = size - 1;
                Entity[] children = new Entity[size];
                for ( int k = 0; k < size; k++ ) {
                    children[k] = new Entity( 189 );
                }
                refs[0] = children;
                for ( int k = 0; k < ( ( Entity[] ) refs[0] ).length; k++ ) {
                    ( ( Entity[] ) refs[0] )[k] = null;
                }
                return;
        }
    }

    public Entity( int first, int second, int amount, int type ) {
        // Kinds 29 (the fallback), 16, 17 and 30 all run initNode(first, second) and store amount
        // in values[5].
        switch ( type ) {
            default:
                ActionHandler.initEntity( ( short ) 29, 10, 1, 7, this );
                FormLayout.initNode( first, second, this );
                values[5] = amount;
                values[4] = 1;
                // values[4] ends at 1 for kind 29, the same as kind 16.
                values[4] = values[4] | 1;
                return;

            case 16:
                ActionHandler.initEntity( ( short ) 16, 10, 1, 7, this );
                FormLayout.initNode( first, second, this );
                values[5] = amount;
                values[4] = 1;
                return;

            case 17:
                ActionHandler.initEntity( ( short ) 17, 12, 1, 9, this );
                FormLayout.initNode( first, second, this );
                values[5] = amount;
                values[4] = 1;
                // Java integer division truncates toward zero, so amount 7 gives 3 and -7 gives
                // -3.
                values[7] = amount / 2;
                return;

            case 30:
                ActionHandler.initEntity( ( short ) 30, 19, 2, 6, this );
                FormLayout.initNode( first, second, this );
                flags[1] = 1;
                values[4] = 2;
                values[5] = amount;
                return;
        }
    }

    public Entity( int[] data, int type ) {
        switch ( type ) {
            default:
                ActionHandler.initEntity( ( short ) 214, 7, 0, 3, this );
                // Kinds 214 and 194 both hand the array to ActionHandler.initArrays and differ
                // only in ref slots, 7 against 8.
                ActionHandler.initArrays( data, this );
                return;

            case 102:
                ActionHandler.initEntity( ( short ) 102, 1, 0, 2, this );
                refs[0] = data;
                values[0] = 0;
                // data is stored by reference, and its first element is copied into values[1]. An
                // empty array throws ArrayIndexOutOfBoundsException.
                values[1] = ( ( int[] ) refs[0] )[0];
                return;

            case 194:
                ActionHandler.initEntity( ( short ) 194, 8, 0, 3, this );
                ActionHandler.initArrays( data, this );
                return;
        }
    }

    public Entity( int first, int second, int third, int fourth, int fifth, int sixth ) {
        // Kind 39 keeps third, fourth and fifth in values[8], values[6] and values[7], in that
        // crossed order. flags[1] ends at 0 because the clear comes last.
        ActionHandler.initEntity( ( short ) 39, 16, 2, 9, this );
        FormLayout.initNode( first, second, this );
        flags[1] = 1;
        values[4] = 2;
        values[8] = third;
        values[6] = fourth;
        values[7] = fifth;
        flags[1] = 0;
    }

    // Stores a duration in seconds, capped at 8639999.
    public Entity( int days, int hours, int minutes, int seconds, int reserved ) {
        ActionHandler.initEntity( ( short ) 12, 0, 0, 1, this );
        // Example: 1 day, 2 hours, 3 minutes and 4 seconds give 86400 + 7200 + 180 + 4 = 93784.
        int total = hours * 3600 + days * 86400 + minutes * 60 + seconds;
        // 8639999 is 99 days, 23 hours, 59 minutes and 59 seconds. Only this upper bound is
        // enforced, so a negative total is stored unchanged.
        if ( total >= 8639999 ) {
            total = 8639999;
        }
        values[0] = total;
    }

    public Entity( int p0, int p1, int p2, int p3, int p4, int p5, int p6, int p7, int type ) {
        switch ( type ) {
            default:
                ActionHandler.initEntity( ( short ) 36, 14, 2, 11, this );
                // Kind 36 moves p6 and p7 into the third and fourth positions: arguments 0 to 7
                // reach initSprite as 0, 1, 6, 7, 2, 3, 4, 5, while kind 63 passes them in order.
                ActionHandler.initSprite( p0, p1, p6, p7, p2, p3, p4, p5, this );
                return;

            case 63:
                ActionHandler.initEntity( ( short ) 63, 14, 2, 11, this );
                ActionHandler.initSprite( p0, p1, p2, p3, p4, p5, p6, p7, this );
                return;
        }
    }

    public Entity( TextBuffer textbuffer, int type ) {
        switch ( type ) {
            default:
                ActionHandler.initEntity( ( short ) 200, 3, 0, 1, this );
                refs[2] = null;
                // Kind 200 keeps its own copy of the text in refs[1] and clears refs[2] before
                // ActionHandler.finish runs.
                TextBuffer textbuffer1 = new TextBuffer( textbuffer );
                refs[1] = textbuffer1;
                ActionHandler.finish( this );
                return;

            case 140:
                ActionHandler.initEntity( ( short ) 140, 3, 0, 5, this );
                refs[0] = new byte[4];
                TextBuffer textbuffer2 = new TextBuffer();
                refs[1] = textbuffer2;
                TextBuffer textbuffer3 = ( TextBuffer ) refs[1];
                // refs[1] receives, through FormLayout.copyBuffer, text combined from the caller's
                // buffer and the buffers FormLayout.wrapShortPair makes for 47 and 46.
                TextBuffer textbuffer4 = FormLayout.wrapShortPair( ( short ) 47 );
                TextBuffer textbuffer5 = FormLayout.combineText( textbuffer.chars, textbuffer4 );
                TextBuffer textbuffer6 = FormLayout.combineText( FormLayout.wrapShortPair( ( short ) 46 ).chars, textbuffer5 );
                FormLayout.copyBuffer( textbuffer6, textbuffer3 );
                // GameEngine.openResource receives this entity. The code then reads refs[2] as an
                // InputStream and reads the header only when that slot is non-null; otherwise the
                // values stay as initEntity left them.
                GameEngine.openResource( 0, this );
                if ( ( InputStream ) refs[2] != null ) {
                    // values[1] and values[4] are set to 4096 before the two GameEngine.readInt
                    // calls, which receive this entity, and are replaced after them.
                    values[1] = 4096;
                    values[4] = values[1];
                    int j = GameEngine.readInt( this );
                    int i1 = GameEngine.readInt( this );
                    // values[2] is advanced by 8 after the two reads.
                    values[2] = values[2] + 8;
                    // j becomes i1 when j is 0 or larger than i1: j = 0 with i1 = 500 gives 500, j
                    // = 300 stays 300, and j = 800 gives 500. values[3] and values[4] then take j,
                    // and values[1] takes i1.
                    if ( j == 0 || i1 < j ) {
                        j = i1;
                    }
                    values[4] = j;
                    values[1] = i1;
                    values[3] = j;
                    // FormLayout.seekTo(0, this) runs only in the branch with an open stream.
                    FormLayout.seekTo( 0, this );
                }
                return;
        }
    }

    public Entity( int[] ai, int[] ai1 ) {
        ActionHandler.initEntity( ( short ) 3, 3, 0, 2, this );
        refs[0] = null;
        // Kind 3 keeps both caller arrays by reference in refs[1] and refs[2], so later writes
        // through either are shared. refs[0] is a fresh array of twelve -1s.
        refs[1] = ai;
        refs[2] = ai1;
        values[0] = -1;
        values[1] = -1;
        refs[0] = new int[12];
        for ( int k = 0; k < ( ( int[] ) refs[0] ).length; k++ ) {
            ( ( int[] ) refs[0] )[k] = -1;
        }
    }

    public Entity( int[] cells, int stride, int width, int height ) {
        // Kind 170 reads a flat cell array of width times height records, stride ints each, kept
        // by reference in refs[4]. values[0] to values[3] hold height, -1, stride and width. The
        // grid is then scanned for links, and the byte tables are averaged at the end.
        ActionHandler.initEntity( ( short ) 170, 6, 0, 4, this );
        refs[4] = null;
        refs[5] = ( int[][] ) null;
        refs[0] = ( byte[][] ) null;
        refs[1] = ( byte[][] ) null;
        refs[2] = ( byte[][] ) null;
        refs[3] = ( byte[][] ) null;
        refs[4] = cells;
        values[2] = stride;
        values[0] = height;
        values[3] = width;
        values[1] = -1;
        // refs[5] as ints and refs[0] to refs[3] as bytes are fixed at 12 by 12 whatever the width
        // and height, and every entry starts at -1.
        refs[5] = new int[12][12];
        for ( int l = 0; l < ( ( int[][] ) refs[5] ).length; l++ ) {
            for ( int m = 0; m < ( ( int[][] ) refs[5] )[l].length; m++ ) {
                ( ( int[][] ) refs[5] )[l][m] = -1;
            }
        }

        refs[0] = new byte[12][12];
        for ( int l = 0; l < ( ( byte[][] ) refs[0] ).length; l++ ) {
            for ( int m = 0; m < ( ( byte[][] ) refs[0] )[l].length; m++ ) {
                ( ( byte[][] ) refs[0] )[l][m] = -1;
            }
        }

        refs[1] = new byte[12][12];
        for ( int l = 0; l < ( ( byte[][] ) refs[1] ).length; l++ ) {
            for ( int m = 0; m < ( ( byte[][] ) refs[1] )[l].length; m++ ) {
                ( ( byte[][] ) refs[1] )[l][m] = -1;
            }
        }

        refs[2] = new byte[12][12];
        for ( int l = 0; l < ( ( byte[][] ) refs[2] ).length; l++ ) {
            for ( int m = 0; m < ( ( byte[][] ) refs[2] )[l].length; m++ ) {
                ( ( byte[][] ) refs[2] )[l][m] = -1;
            }
        }

        refs[3] = new byte[12][12];
        for ( int l = 0; l < ( ( byte[][] ) refs[3] ).length; l++ ) {
            for ( int m = 0; m < ( ( byte[][] ) refs[3] )[l].length; m++ ) {
                ( ( byte[][] ) refs[3] )[l][m] = -1;
            }
        }

        // Every cell is visited; a col + 1 or row + 1 neighbour outside the grid is never set.
        for ( int col = 0; col < values[3]; col++ ) {
            for ( int row = 0; row < values[0]; row++ ) {
                // A pair is linked only when both cells are set, differ by
                // ActionHandler2.equalsAt, and both map to node indices above -1. Each cell looks
                // only right and down, so each adjacent pair is tested once in this pass.
                if ( ActionHandler.isCellSet( col, row, this ) ) {
                    if ( ActionHandler.isCellSet( col + 1, row, this ) && !ActionHandler2.equalsAt( col, row, col + 1, row, this ) && GameEngine.getNodeIndex( col + 1, row, this ) > -1 && GameEngine.getNodeIndex( col, row, this ) > -1 ) {
                        GameEngine.linkNodes( col, row, col + 1, row, this );
                    }
                    // The downward link passes the lower cell first, (col, row + 1) then (col,
                    // row), while the isMatchingKind pass below passes (col, row) first.
                    if ( ActionHandler.isCellSet( col, row + 1, this ) && !ActionHandler2.equalsAt( col, row, col, row + 1, this ) && GameEngine.getNodeIndex( col, row + 1, this ) > -1 && GameEngine.getNodeIndex( col, row, this ) > -1 ) {
                        GameEngine.linkNodes( col, row + 1, col, row, this );
                    }
                }
                boolean flag;
                // The cell's record starts at stride * (row * width + col), and its field 1 is
                // compared with 2. For example, stride 3, width 5, col 2 and row 1 read cells[3 *
                // (1 * 5 + 2) + 1], which is cells[22].
                if ( row >= 0 && row < values[0] ) {
                    if ( col >= 0 && col < values[3] ) {
                        flag = ( ( int[] ) refs[4] )[values[2] * ( row * values[3] + col ) + 1] == 2;
                    } else {
                        flag = false;
                    }
                } else {
                    flag = false;
                }
                // values[1] keeps what getNodeIndex returns for the last such cell visited.
                // Columns are the outer loop, so with several matches that is the one with the
                // largest col, then the largest row; it stays -1 if no cell matches.
                if ( flag ) {
                    int nodeIndex = GameEngine.getNodeIndex( col, row, this );
                    values[1] = nodeIndex;
                }
                // A second pass links neighbours found by ActionHandler2.isMatchingKind under the
                // same equalsAt and node-index tests, so a pair can reach linkNodes from both
                // passes.
                if ( ActionHandler2.isMatchingKind( col, row, this ) && ActionHandler2.isMatchingKind( col + 1, row, this ) && !ActionHandler2.equalsAt( col, row, col + 1, row, this ) && GameEngine.getNodeIndex( col + 1, row, this ) > -1 && GameEngine.getNodeIndex( col, row, this ) > -1 ) {
                    GameEngine.linkNodes( col, row, col + 1, row, this );
                }
                if ( ActionHandler2.isMatchingKind( col, row, this ) && ActionHandler2.isMatchingKind( col, row + 1, this ) && !ActionHandler2.equalsAt( col, row, col, row + 1, this ) && GameEngine.getNodeIndex( col, row + 1, this ) > -1 && GameEngine.getNodeIndex( col, row, this ) > -1 ) {
                    GameEngine.linkNodes( col, row, col, row + 1, this );
                }
            }
        }

        // For each row of the 12 by 12 tables, refs[5][l][l] becomes 0. Wherever refs[2] or
        // refs[3] holds something other than -1, refs[0] or refs[1] is replaced by the integer
        // mean of the pair.
        for ( int l = 0; l < 12; l++ ) {
            ( ( int[][] ) refs[5] )[l][l] = 0;
            for ( int m = 0; m < 12; m++ ) {
                // For example, refs[2] = 10 and refs[0] = 6 give 8, while 7 and 4 give 5 because
                // (7 + 4) / 2 truncates.
                if ( ( ( byte[][] ) refs[2] )[l][m] != -1 ) {
                    ( ( byte[][] ) refs[0] )[l][m] = ( byte ) ( ( ( ( byte[][] ) refs[2] )[l][m] + ( ( byte[][] ) refs[0] )[l][m] ) / 2 );
                }
                if ( ( ( byte[][] ) refs[3] )[l][m] != -1 ) {
                    ( ( byte[][] ) refs[1] )[l][m] = ( byte ) ( ( ( ( byte[][] ) refs[3] )[l][m] + ( ( byte[][] ) refs[1] )[l][m] ) / 2 );
                }
            }
        }
    }

    public Entity( TextBuffer textbuffer, TextBuffer textbuffer1 ) {
        ActionHandler.initEntity( ( short ) 137, 2, 0, 1, this );
        // Kind 137 hands both buffers to GameEngine.loadPair with false as its third argument.
        GameEngine.loadPair( textbuffer, textbuffer1, false, this );
    }

    public Entity( int value, boolean flag ) {
        ActionHandler.initEntity( ( short ) 154, 6, 2, 1, this );
        ActionHandler2.markDirty( this );
        index = -1;
        values[0] = value;
        // flags[1] stores flag as 1 or 0. The markDirty and index = -1 steps match those that kind
        // 158 performs.
        flags[1] = ( short ) ( flag ? 1 : 0 );
    }

    public Entity( int[][] table, int size ) {
        ActionHandler.initEntity( ( short ) 38, 3, 0, 2, this );
        refs[2] = ( int[][] ) null;
        refs[0] = null;
        refs[1] = null;
        refs[2] = table;
        values[1] = size;
        values[0] = -1;
        // refs[0] and refs[1] are two int arrays whose length is read back from values[1]. The
        // caller's table is kept by reference in refs[2]; a negative size throws
        // NegativeArraySizeException.
        refs[0] = new int[values[1]];
        refs[1] = new int[values[1]];
        ActionHandler.initTable( this );
    }

    public Entity( TextBuffer textbuffer, byte byte0, int value ) {
        ActionHandler.initEntity( ( short ) 157, 3, 0, 4, this );
        // Kind 157 delegates to ActionHandler2.initRecordState, passing true as its fourth
        // argument.
        ActionHandler2.initRecordState( textbuffer, byte0, value, true, this );
    }

    public Entity( TextBuffer textbuffer, TextBuffer textbuffer1, TextBuffer textbuffer2, TextBuffer textbuffer3, short[] codes, TextBuffer textbuffer4, Entity entity1, int type ) {
        ActionHandler.initEntity( ( short ) 89, 5, 0, 0, this );
        // refs[1], refs[2] and refs[3] hold copies of textbuffer, textbuffer4 and textbuffer2, in
        // that crossed order.
        TextBuffer copy1 = new TextBuffer( textbuffer );
        refs[1] = copy1;
        new TextBuffer( textbuffer1 );
        TextBuffer copy2 = new TextBuffer( textbuffer4 );
        refs[2] = copy2;
        new TextBuffer( textbuffer3 );
        TextBuffer copy3 = new TextBuffer( textbuffer2 );
        refs[3] = copy3;
        short[] codesCopy = new short[3];
        // Only the first three codes are copied, so codes needs at least three entries. refs[0]
        // keeps entity1 by reference.
        codesCopy[0] = codes[0];
        codesCopy[1] = codes[1];
        codesCopy[2] = codes[2];
        refs[4] = codesCopy;
        refs[0] = entity1;
    }

    public Entity( Entity entity1, Entity entity2, int type ) {
        // Kinds 147 (the fallback) and 167 go through FormLayout.initElement, and kinds 111 and
        // 149 through FormLayout.initLinkedElement. The rest only store the entities.
        switch ( type ) {
            default:
                ActionHandler.initEntity( ( short ) 147, 13, 2, 5, this );
                FormLayout.initElement( entity1, entity2, this );
                return;

            case 4:
                ActionHandler.initEntity( ( short ) 4, 2, 0, 0, this );
                // Kinds 4 and 187 share one layout, keeping entity1 and entity2 in refs[0] and
                // refs[1] by reference.
                refs[0] = entity1;
                refs[1] = entity2;
                return;

            case 167:
                ActionHandler.initEntity( ( short ) 167, 32, 2, 7, this );
                FormLayout.initElement( entity1, entity2, this );
                // After initElement, kind 167 clears refs 19, 23, 24, 27 and 30 and sets values[6]
                // to -1, overriding whatever initElement left there.
                refs[19] = null;
                refs[23] = null;
                refs[30] = null;
                refs[27] = null;
                refs[24] = null;
                values[6] = -1;
                return;

            case 187:
                ActionHandler.initEntity( ( short ) 187, 2, 0, 0, this );
                refs[0] = entity1;
                refs[1] = entity2;
                return;

            case 111:
                ActionHandler.initEntity( ( short ) 111, 26, 5, 5, this );
                FormLayout.initLinkedElement( entity1, entity2, this );
                // Kind 111 sets flags[4] and flags[3] after initLinkedElement; kind 149 uses the
                // same call with one flag slot fewer and no overrides.
                flags[4] = 1;
                flags[3] = 0;
                return;

            case 119: {
                ActionHandler.initEntity( ( short ) 119, 5, 0, 1, this );
                refs[4] = null;
                // Kind 119 stores its arguments swapped: entity1 in refs[1] and entity2 in
                // refs[0].
                refs[1] = entity1;
                refs[0] = entity2;
                // Each is a separate kind-12 entity holding 0 in values[0], created before
                // ActionHandler2.initLinks receives this entity.
                refs[2] = new Entity( 0, 12 );
                refs[3] = new Entity( 0, 12 );
                refs[4] = new int[8];
                ActionHandler2.initLinks( this );
                return;
            }

            case 149:
                ActionHandler.initEntity( ( short ) 149, 26, 4, 5, this );
                FormLayout.initLinkedElement( entity1, entity2, this );
                return;
        }
    }

    public Entity( Entity entity1, int first, int second ) {
        ActionHandler.initEntity( ( short ) 143, 15, 0, 7, this );
        refs[0] = entity1;
        refs[14] = null;
        values[0] = first;
        values[5] = second;
        values[3] = 0;
        // The same entity1 sits in both refs[0] and refs[3]. first and second go to values[0] and
        // values[5], and values[2] and values[3] start at 0.
        refs[3] = entity1;
        values[2] = 0;
    }

    public Entity( Entity entity1, int type ) {
        // Most kinds here keep the entity in refs[0], kind 20 keeps it in refs[2] and kind 177 in
        // refs[16], and an unlisted type becomes kind 125. Kinds 15 and 34 share one layout, as do
        // kinds 98 and 124.
        switch ( type ) {
            case 2:
                ActionHandler.initEntity( ( short ) 2, 5, 0, 1, this );
                refs[0] = entity1;
                values[0] = -1;
                return;

            case 15:
                ActionHandler.initEntity( ( short ) 15, 5, 0, 0, this );
                refs[0] = entity1;
                refs[4] = null;
                refs[3] = null;
                return;

            case 20:
                ActionHandler.initEntity( ( short ) 20, 3, 0, 0, this );
                refs[2] = entity1;
                return;

            case 34:
                ActionHandler.initEntity( ( short ) 34, 5, 0, 0, this );
                refs[0] = entity1;
                refs[4] = null;
                refs[3] = null;
                return;

            case 48:
                ActionHandler.initEntity( ( short ) 48, 9, 0, 1, this );
                refs[0] = entity1;
                refs[7] = null;
                values[0] = 0;
                phase = 1;
                counter = 1;
                return;

            case 64:
                ActionHandler.initEntity( ( short ) 64, 4, 0, 1, this );
                refs[0] = entity1;
                refs[3] = null;
                values[0] = 0;
                return;

            case 65:
                ActionHandler.initEntity( ( short ) 65, 6, 0, 0, this );
                refs[0] = entity1;
                refs[4] = null;
                refs[5] = null;
                phase = 1;
                return;

            case 83:
                ActionHandler.initEntity( ( short ) 83, 8, 0, 1, this );
                refs[0] = entity1;
                refs[7] = null;
                refs[6] = null;
                values[0] = 0;
                return;

            case 98:
                ActionHandler.initEntity( ( short ) 98, 5, 0, 2, this );
                refs[0] = entity1;
                values[1] = 0;
                return;

            case 124:
                ActionHandler.initEntity( ( short ) 124, 5, 0, 2, this );
                refs[0] = entity1;
                values[1] = 0;
                return;

            case 146:
                ActionHandler.initEntity( ( short ) 146, 7, 0, 1, this );
                refs[0] = entity1;
                values[0] = 10;
                return;

            case 177:
                ActionHandler.initEntity( ( short ) 177, 17, 2, 6, this );
                FormLayout.initNode( 28, 2588751, this );
                flags[1] = 1;
                values[4] = 2;
                // ORing 2 into a values[4] that is already 2 leaves it at 2. The three-argument
                // constructor maps type 177 to kind 179 instead.
                refs[16] = entity1;
                values[4] = values[4] | 2;
                return;

            case 201:
                ActionHandler.initEntity( ( short ) 201, 4, 0, 1, this );
                refs[0] = entity1;
                refs[3] = null;
                phase = 1;
                values[0] = 4;
                // Kind 201 keeps a three-element boolean array in refs[3], all false, with phase 1
                // and values[0] = 4.
                refs[3] = new boolean[3];
                for ( int k = 0; k < ( ( boolean[] ) refs[3] ).length; k++ ) {
                    ( ( boolean[] ) refs[3] )[k] = false;
                }
                return;

            case 228:
                ActionHandler.initEntity( ( short ) 228, 22, 0, 3, this );
                refs[0] = entity1;
                values[2] = 0;
                values[0] = 0;
                values[1] = 0;
                return;

            default:
                ActionHandler.initEntity( ( short ) 125, 3, 0, 0, this );
                refs[0] = entity1;
                return;
        }
    }

    private Entity( TextBuffer textbuffer, Entity[] children, int value, int type ) {
        // Kind 105 builds two of these. The text is copied into refs[1], while children is kept by
        // reference in refs[0].
        ActionHandler.initEntity( ( short ) 210, 2, 0, 2, this );
        refs[0] = null;
        TextBuffer textbuffer1 = new TextBuffer( textbuffer );
        refs[1] = textbuffer1;
        values[0] = value;
        refs[0] = children;
    }

    public Entity( Entity entity1, Entity entity2, Entity entity3, Entity entity4, Entity entity5, Entity entity6, Entity entity7, int type ) {
        // Kinds 94 (the fallback), 104, 47 and 175 each run ActionHandler.initNode, dispatch an
        // event to root.refs[10].refs[12], and set a state on refs[2].
        switch ( type ) {
            default:
                ActionHandler.initEntity( ( short ) 94, 7, 0, 2, this );
                // initNode gets the first four entities plus entity7 for kinds 94 and 175, or plus
                // entity6 for kinds 104 and 47. The other entities used go into refs[5] and
                // refs[6].
                ActionHandler.initNode( entity1, entity2, entity3, entity4, entity7, this );
                refs[6] = entity5;
                refs[5] = entity6;
                ActionHandler.dispatchEvent( 12, 0, 0, ( Entity ) ( ( Entity ) ActionHandler.getRoot().refs[10] ).refs[12] );
                FormLayout.writeBlock( ( Entity ) refs[6] );
                // setState acts on refs[2], which this constructor never writes itself, so it
                // relies on the earlier initEntity and initNode calls. The state numbers are 1 for
                // kind 94, 4 for 104, 8 for 47 and 9 for 175.
                FormLayout.setState( 1, ( Entity ) refs[2] );
                return;

            case 104:
                ActionHandler.initEntity( ( short ) 104, 6, 0, 2, this );
                ActionHandler.initNode( entity1, entity2, entity3, entity4, entity6, this );
                refs[5] = entity5;
                ActionHandler.dispatchEvent( 3, 0, 0, ( Entity ) ( ( Entity ) ActionHandler.getRoot().refs[10] ).refs[12] );
                FormLayout.setState( 4, ( Entity ) refs[2] );
                return;

            case 47: {
                ActionHandler.initEntity( ( short ) 47, 8, 0, 2, this );
                ActionHandler.initNode( entity1, entity2, entity3, entity4, entity6, this );
                refs[7] = null;
                refs[6] = entity5;
                refs[5] = entity7;
                Entity target = ( Entity ) ( ( Entity ) ActionHandler.getRoot().refs[10] ).refs[12];
                // The event carries the index of the node that ActionHandler2.findActiveNode finds
                // under root.refs[10].refs[12]. The loop below looks that node up again for each
                // of its three reads.
                ActionHandler.dispatchEvent( 7, ActionHandler.getIndex( ActionHandler2.findActiveNode( ( Entity ) ( ( Entity ) ActionHandler.getRoot().refs[10] ).refs[12] ) ), 0, target );
                // refs[7] holds FormLayout.getIntValue for indices 0, 1 and 2 of the active node,
                // read before setState runs.
                refs[7] = new int[3];
                for ( int k = 0; k < 3; k++ ) {
                    ( ( int[] ) refs[7] )[k] = FormLayout.getIntValue( k, ActionHandler2.findActiveNode( ( Entity ) ( ( Entity ) ActionHandler.getRoot().refs[10] ).refs[12] ) );
                }
                FormLayout.setState( 8, ( Entity ) refs[2] );
                return;
            }

            case 175:
                ActionHandler.initEntity( ( short ) 175, 7, 0, 2, this );
                ActionHandler.initNode( entity1, entity2, entity3, entity4, entity7, this );
                refs[6] = entity5;
                refs[5] = entity6;
                ActionHandler.dispatchEvent( 30, 0, 0, ( Entity ) ( ( Entity ) ActionHandler.getRoot().refs[10] ).refs[12] );
                FormLayout.setState( 9, ( Entity ) refs[2] );
                return;
        }
    }

    public Entity( Entity entity1, Entity entity2, Entity entity3, Entity entity4, Entity entity5, int type ) {
        // Kinds 53 (the fallback), 9, 0 and 31 all start with ActionHandler.initNode on the five
        // entities. Kind 53 stops there.
        switch ( type ) {
            default:
                ActionHandler.initEntity( ( short ) 53, 5, 0, 2, this );
                ActionHandler.initNode( entity1, entity2, entity3, entity4, entity5, this );
                return;

            case 9: {
                ActionHandler.initEntity( ( short ) 9, 5, 0, 2, this );
                ActionHandler.initNode( entity1, entity2, entity3, entity4, entity5, this );
                Entity target = ( Entity ) ( ( Entity ) ActionHandler.getRoot().refs[10] ).refs[12];
                // Kind 9 dispatches event 29 with the active node's index and then sets state 5,
                // the same state number kind 0 uses.
                ActionHandler.dispatchEvent( 29, ActionHandler.getIndex( ActionHandler2.findActiveNode( ( Entity ) ( ( Entity ) ActionHandler.getRoot().refs[10] ).refs[12] ) ), 0, target );
                FormLayout.setState( 5, ( Entity ) refs[2] );
                return;
            }

            case 0: {
                ActionHandler.initEntity( ( short ) 0, 8, 0, 2, this );
                ActionHandler.initNode( entity1, entity2, entity3, entity4, entity5, this );
                ActionHandler.dispatchEvent( 15, 0, 0, ( Entity ) ( ( Entity ) ActionHandler.getRoot().refs[10] ).refs[12] );
                FormLayout.setState( 5, ( Entity ) refs[2] );
                // Kind 0 creates an item from 2850903, the number kind 193 passes to
                // FormLayout.initNode. It then fills refs[6] and refs[7] with GameEngine.readSlot
                // 22 and 21 of that item's refs[0].
                refs[5] = ActionHandler2.createItem( 2850903 );
                refs[6] = GameEngine.readSlot( 22, ( Entity ) ( ( Entity ) refs[5] ).refs[0] );
                refs[7] = GameEngine.readSlot( 21, ( Entity ) ( ( Entity ) refs[5] ).refs[0] );
                return;
            }

            case 31: {
                ActionHandler.initEntity( ( short ) 31, 5, 0, 2, this );
                ActionHandler.initNode( entity1, entity2, entity3, entity4, entity5, this );
                // Kind 31 calls setState(3) before dispatching event 23, while kinds 9 and 0
                // dispatch first. The event's index comes from FormLayout.getStartIndex of the
                // target's primary child.
                FormLayout.setState( 3, ( Entity ) refs[2] );
                Entity target = ( Entity ) ( ( Entity ) ActionHandler.getRoot().refs[10] ).refs[12];
                ActionHandler.dispatchEvent( 23, FormLayout.getStartIndex( FormLayout.getPrimaryChild( ( Entity ) ( ( Entity ) ActionHandler.getRoot().refs[10] ).refs[12] ) ), 0, target );
                return;
            }
        }
    }

}
