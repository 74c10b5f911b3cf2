/*
 * Static helpers for a tree of generic Entity nodes whose behaviour is picked by the kind code in
 * extra. Per-kind switches build a node's children and arrays (initFrame), fill them from the
 * records of the items it made (setupHandler), add its display nodes (attachContent), route keys
 * and commands (onKey, runCommand, dispatchCommand) and release it again (releaseSlots). For the
 * kinds both handle, initFrame must run before setupHandler, and releaseSlots undoes what the two
 * stored. State is shared through refs, values and flags slots and through the scene node
 * ActionHandler.getRoot().refs[10], whose refs[7], refs[12] and refs[13] recur in many methods.
 * Other helpers read serialized nodes from a stream (readNode, continueLoad), draw text runs with
 * font kerning, load and checksum a RecordStore record, parse locale codes and draw a shortest
 * path across a grid map.
 */
import java.util.Vector;
import javax.microedition.media.Player;
import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.RecordStore;

/**
 * Static helpers for command routing, text run rendering, record loading,
 * selection movement and layout resets.
 */
public final class ActionHandler2 {

    /**
     * Picks the node used for text position fieldKey. When a level map exists in refs[2],
     * findSegment finds the segment of the start table refs[9] that holds the key, and that
     * segment's level byte indexes the child array refs[4]. Without a map, every position uses
     * refs[3]. parseMarkupTags fills the same refs[2] and refs[9] slots, so text that has no level
     * tags takes the plain path.
     */
    public static Entity resolveField(short fieldKey, Entity categoryNode)
    {
        Entity fieldNode = (Entity) categoryNode.refs[3];
        if((byte[]) categoryNode.refs[2] != null)
        {
            Entity childNodes[] = (Entity[]) categoryNode.refs[4];
            // The segment index, not the key, indexes the level map. For example, starts {0, 1, 3,
            // 5} with key 2 give segment 1.
            int segmentSlot = findSegment(fieldKey, categoryNode);
            int childNodeIndex = ((byte[]) categoryNode.refs[2])[segmentSlot];
            fieldNode = childNodes[childNodeIndex];
        }
        return fieldNode;
    }

    /**
     * The size depends on the kind. Kind 210 is a container with values[0] children in refs[0] and
     * costs 8 plus each child's size, found recursively. Kind 140 carries its own size in
     * values[1]. Any other kind costs 4 plus its getCount. Example: a 210 holding two plain nodes
     * with counts 2 and 3 gives 8 + 6 + 7 = 21.
     */
    public static int computeSize(Entity node)
    {
        short entityType = node.extra;
        if(entityType != 210)
        {
            if(entityType != 140)
            {
                return 4 + getCount(node);
            } else
            {
                return node.values[1];
            }
        }
        int totalSize = 8;
        for(int i = 0; i < node.values[0]; i++)
            totalSize += computeSize(((Entity[]) node.refs[0])[i]);

        return totalSize;
    }

    public static void insertActiveLabel(Entity item)
    {
        // The scene holds the active tab in refs[12]. findNode resolves it to the child at its
        // owner's slot, and that child supplies both the label and the slot used below.
        Entity tabRegistry = (Entity) ActionHandler.getRoot().refs[10];
        Entity activeTab = (Entity) tabRegistry.refs[12];
        activeTab = findNode(activeTab);
        TextBuffer buffer = new TextBuffer(ActionHandler.getLabel(activeTab));
        // Only a kind-1 panel has its "<slot name>: " heading removed (applySlotPrefix) before the
        // text is inserted.
        if(FormLayout.getKind(activeTab) == 1)
            applySlotPrefix(buffer, getSlot(activeTab));
        Entity parentChar = (Entity) item.refs[0];
        // The text goes into the item's owner node (refs[0]) at the panel's slot, and the item is
        // dismissed only after that.
        GameEngine.insertText(buffer, 1, getSlot(activeTab), parentChar);
        FormLayout.dismiss(item);
    }

    /**
     * Looks for the first type marker (text 175) in targetName and, failing that, the second (text
     * 176). The marker found is replaced with the item text at the slot's offset, using
     * offsetByMode false for the first marker and true for the second. Returns whether either
     * marker was found.
     */
    public static boolean applyTypePrefix(TextBuffer targetName
, int equipSlot)
    {
        boolean itemEquipped = false;
        TextBuffer typeName = FormLayout.getText((short)175);
        // A copy is needed because copyInto later writes the second marker into searchText.
        TextBuffer searchText = new TextBuffer(typeName);
        int index = GameEngine.indexOf(searchText, targetName
);
        if(index != -1)
        {
            TextBuffer equipText = acquireItemAt(ActionHandler.offsetByMode(equipSlot, false));
            // The marker's length is the count handed to insertBytes. A longer item text is
            // inserted in place of the marker, and a shorter one leaves the spare characters to
            // shiftBytes.
            int equipRequest = FormLayout.stringLength(searchText.chars);
            insertBytes(index, equipText, equipRequest, targetName
);
        } else
        {
            FormLayout.copyInto(FormLayout.getText((short)176), searchText);
            index = GameEngine.indexOf(searchText, targetName
);
            if(index != -1)
            {
                TextBuffer equipText = acquireItemAt(ActionHandler.offsetByMode(equipSlot, true));
                int equipRequest = FormLayout.stringLength(searchText.chars);
                insertBytes(index, equipText, equipRequest, targetName
);
            }
        }
        if(index != -1)
            itemEquipped = true;
        return itemEquipped;
    }

    /**
     * Removes the slot heading "<name>: " from targetName. The name is string 22 + equipSlot, or
     * string 28 for slot 7, so slot 2 looks for string 24 followed by a colon and a space. Returns
     * whether the heading was found.
     */
    public static boolean applySlotPrefix(TextBuffer targetName
, int equipSlot)
    {
        boolean itemEquipped = false;
        TextBuffer typeName = GameEngine.getString(equipSlot != 7 ? 22 + equipSlot : 28);
        TextBuffer searchText = new TextBuffer(typeName);
        ActionHandler.append(stringToBlock(": ").chars, searchText);
        int index = GameEngine.indexOf(searchText, targetName
);
        if(index != -1)
        {
            // The heading is replaced over its full length by an empty text, which deletes it.
            TextBuffer emptyText = new TextBuffer(stringToBlock(""));
            int equipRequest = FormLayout.stringLength(searchText.chars);
            insertBytes(index, emptyText, equipRequest, targetName
);
        }
        if(index != -1)
            itemEquipped = true;
        return itemEquipped;
    }

    public static void resetCategory(Entity categoryNode)
    {
        // Kind 2 hides its two parts. Other kinds are deactivated and their values[0] restarts: at
        // 0 for kind 83, and at 10 for any other kind.
        switch(categoryNode.extra)
        {
        case 2: // '\002'
            GameEngine.setVisible(false, (Entity) categoryNode.refs[3]);
            GameEngine.setVisible(false, (Entity) categoryNode.refs[4]);
            break;

        case 83: // 'S'
            ActionHandler.setActive(false, categoryNode);
            categoryNode.values[0] = 0;
            break;

        default:
            ActionHandler.setActive(false, categoryNode);
            categoryNode.values[0] = 10;
            break;
        }
    }

    /**
     * Follows the refs[4] chain down to a kind-169 font table and adds bytes 15 and 16 of its
     * header (refs[0]); a kind-57 node ends the chain with 0. The bytes are signed, so header
     * values above 127 count as negative. Any other kind must hold a refs[4] link for the walk to
     * go on.
     */
    public static int getFieldTotal(Entity fieldNode)
    {
        short i = fieldNode.extra;
        if(i != 169)
        {
            if(i != 57)
                return getFieldTotal((Entity) fieldNode.refs[4]);
            else
                return 0;
        } else
        {
            return ((byte[]) fieldNode.refs[0])[15] + ((byte[]) fieldNode.refs[0])[16];
        }
    }

    public static void incrementCounter(int counterId, Entity state)
    {
        // Only ids 5, 6 and 7 count, and each one bumps the slot with the same number in the int
        // table refs[4]. Any other id changes nothing.
        if(counterId == 5)
            ((int[]) state.refs[4])[5]++;
        else
        if(counterId == 6)
            ((int[]) state.refs[4])[6]++;
        else
        if(counterId == 7)
            ((int[]) state.refs[4])[7]++;
    }

    public static void resetValues(Entity categoryNode)
    {
        // Kind 72 only sets values[1] to 6. Other kinds keep values[0] unless it is -1, which
        // becomes 2, and set values[1] to -1. For example, values[0] = -1 ends as 2, and values[0]
        // = 4 stays 4.
        if(categoryNode.extra != 72)
        {
            int categoryTypeId;
            if(categoryNode.values[0] == -1)
                categoryTypeId = 2;
            else
                categoryTypeId = categoryNode.values[0];
            categoryNode.values[0] = categoryTypeId;
            categoryNode.values[1] = -1;
        } else
        {
            categoryNode.values[1] = 6;
        }
    }

    public static void showSubmenu(int submenuIndex, Entity navigationPanel, Entity overlay)
    {
        // Submenu 2 uses the overlay's second container refs[14]; any other index uses refs[13].
        Entity sourceContainer = (Entity) overlay.refs[13];
        if(submenuIndex == 2)
            sourceContainer = (Entity) overlay.refs[14];
        // With a panel, the panel is attached to the container, the container is linked under the
        // overlay's refs[2], shown and then opened. A null panel only hides the container.
        if(navigationPanel != null)
        {
            GameEngine.attach(navigationPanel, sourceContainer);
            FormLayout.linkTo((Entity) overlay.refs[2], sourceContainer);
            GameEngine.setVisible(true, sourceContainer);
            GameEngine.openSubmenu(submenuIndex, sourceContainer, overlay);
        } else
        {
            GameEngine.setVisible(false, sourceContainer);
        }
    }

    public static short getColumnCount(Entity fieldNode)
    {
        byte size = 5;
        // Kind 167 uses 4 columns; every other kind uses 5.
        if(fieldNode.extra != 167)
            size = 5;
        else
            size = 4;
        return size;
    }

    // Binary search of the sorted id table for the combined (highKey << 16 | fieldKey) id.
    public static int findEntryIndex(short highKey, short fieldKey, Entity categoryNode)
    {
        int foundIndex = 0;
        // Example: highKey 1 and fieldKey 2 give 0x00010002. The rows in refs[1] keep this id at
        // [0], and phase holds the row count, so a phase of 0 returns -1 at once. Rows must be in
        // ascending signed int order, because a highKey with its top bit set makes a negative id.
        int compositeId = fieldKey & 0xffff | (highKey << 16) & 0xffff0000;
        boolean found = false;
        int i = 0;
        int j = categoryNode.phase - 1;
        if(i > j)
            return -1;
        do
        {
            int half;
            int candidateId;
label0:
            {
                half = i + j >> 1;
                // Column 1 of the row found here holds the value that renderRun adds to the pen
                // for a kerning pair.
                candidateId = ((int[][]) categoryNode.refs[1])[half][0];
                if(compositeId != candidateId)
                    break label0;
                found = true;
                foundIndex = half;
            }
            if(found)
                break;
            if(compositeId < candidateId)
            {
                j = half - 1;
                continue;
            }
            i = half + 1;
        } while(i <= j);
        if(!found)
            return -1;
        return foundIndex;
    }

    private static void applyByKind(Entity actionNode)
    {
        // Runs when a node is made active (setActive) or on command -61. Most listed kinds just
        // refresh; kind 136 passes -61 on to the command node at refs[10].refs[6]; unlisted kinds
        // do nothing.
        switch(actionNode.extra)
        {
        case 221: // '\335'
        case 18: // '\022'
        case 166: // '¦'
        case 37: // '%'
            GameEngine.refresh();
            break;

        case 86: // 'V'
        case 131: // '\203'
            GameEngine.refresh();
            break;

        case 136: // '\210'
            handleCommand(-61, (Entity) ((Entity) actionNode.refs[10]).refs[6]);
            break;

        case 193: // 'Á'
            GameEngine.refresh();
            break;
        }
    }

    public static short getRowHeight(Entity fieldNode)
    {
        short hi = 20;
        // Kind 167 rows are 8 high; every other kind uses 20.
        if(fieldNode.extra != 167)
            hi = 20;
        else
            hi = 8;
        return hi;
    }

    public static void setToggled(boolean active, Entity fieldPanel)
    {
        // Acts only on an enabled panel (flags[1]) whose checked state flags[2] differs from the
        // request, so asking for the same state again sends no event. setChecked runs first, then
        // event -125 is sent with 1 for checked or 0 for unchecked.
        if(fieldPanel.flags[1] != 0 && (active ? 1 : 0) != fieldPanel.flags[2])
        {
            GameEngine.setChecked(active, fieldPanel);
            int activeInt = active ? 1 : 0;
            GameEngine.sendEvent(fieldPanel, -125, activeInt, fieldPanel);
        }
    }

    // Copies one row of packed values; one-byte entries are stored two per short.
    public static void unpackRow(int fieldIndex, int itemData[], int destOffset, short opData[])
    {
        // Header layout: [0] is the count of extra header shorts, [1] the values per row and [2]
        // the bytes per value. The packed values start after 7 fixed shorts plus the extra header.
        short headerSize = opData[0];
        short entrySize = opData[2];
        short rowLength = opData[1];
        int dataStart = 7 + headerSize;
        // This is the row's offset in bytes. For two-byte values it is halved into a short index
        // counted from dataStart, so row 3 of a 4-value table starts at dataStart + 12.
        int dataOffset = FormLayout.lookupIndex(fieldIndex, opData) * entrySize * rowLength;
        if(entrySize > 1)
            dataOffset = (dataOffset >> 1) + dataStart;
        for(int j = 0; j < rowLength; j++)
        {
            short value;
            if(entrySize == 2)
                value = opData[dataOffset];
            else
                value = (byte)(opData[dataStart + (dataOffset >> 1)] >> ((~dataOffset & 1) << 3));
            dataOffset++;
            itemData[j + destOffset] = value;
        }

    }

    public static void appendChild(Entity pathSegment, Entity parentNode)
    {
        // Children form a singly linked list through refs[0], with the head in the parent's
        // refs[3] and the tail in its refs[2]. The new segment's next link is cleared first so it
        // ends the list, then it hangs off the old tail or, in an empty list, becomes the head.
        Entity pathSegmentRef = (Entity) parentNode.refs[2];
        pathSegment.refs[0] = null;
        if(pathSegmentRef != null)
        {
            pathSegmentRef.refs[0] = pathSegment;
        } else
        {
            parentNode.refs[3] = pathSegment;
        }
        parentNode.refs[2] = pathSegment;
        ActionHandler.invalidate(pathSegment);
    }

    public static int getCount(Entity fieldNode)
    {
        int i = 0;
        // Kind 54 counts the ints read into refs[0] (readNode case 54), which is 0 before any are
        // read; other kinds keep the count in values[0].
        if(fieldNode.extra != 54)
            i = fieldNode.values[0];
        else
            i = (int[]) fieldNode.refs[0] != null ? ((int[]) fieldNode.refs[0]).length : 0;
        return i;
    }

    public static boolean isSpecialTile(int indexA, int indexB, Entity grid)
    {
        // True for tile codes 8 to 11. tileAt is called again for each comparison until one
        // matches.
        return 
        		GameEngine.tileAt(indexA, indexB, grid) == 8 || 
        		GameEngine.tileAt(indexA, indexB, grid) == 9 || 
        		GameEngine.tileAt(indexA, indexB, grid) == 10 || 
        		GameEngine.tileAt(indexA, indexB, grid) == 11;
    }

    public static boolean isFlagSet()
    {
        // Reads value (1, 0) of the scene's active tab (refs[12]) and tests it for 1.
        return FormLayout.readValue(1, 0, (Entity) ((Entity) ActionHandler.getRoot().refs[10]).refs[12]) == 1;
    }

    public static void setLevel(short val, Entity categoryNode)
    {
        // Kind 114 accepts only a level listed among the four shorts of refs[0] (indexOfShort),
        // storing it in phase and using 31 when it is not listed. Other kinds store the value in
        // mode without any check.
        if(categoryNode.extra != 114)
        {
            categoryNode.mode = val;
        } else
        {
            int index = indexOfShort(val, categoryNode);
            if(index != -1)
                categoryNode.phase = val;
            else
                categoryNode.phase = 31;
        }
    }

    public static boolean trySelect(int index, boolean direction, Entity fieldNode)
    {
        boolean applied = false;
        // Kinds 111 and 149 ignore selection while flags[2] is set; in that state onKey sends the
        // arrow keys to the selected cell instead. Other kinds always pass on to applySelection.
        switch(fieldNode.extra)
        {
        case 111: // 'o'
        case 149: // '\225'
            applied = false;
            if(fieldNode.flags[2] == 0)
                applied = ActionHandler.applySelection(index, direction, fieldNode);
            break;

        default:
            applied = ActionHandler.applySelection(index, direction, fieldNode);
            break;
        }
        return applied;
    }

    public static boolean isAvailable(Entity actionNode)
    {
        boolean isAlive = true;
        // Kind 0 is available when it is ready, and kind 166 when its view in refs[14] is
        // available. Every other kind counts as available.
        switch(actionNode.extra)
        {
        case 0: // '\0'
            if(GameEngine.isReady(actionNode))
                isAlive = true;
            else
                isAlive = false;
            break;

        case 166: // '¦'
            isAlive = isAvailable((Entity) actionNode.refs[14]);
            break;
        }
        return isAlive;
    }

    public static Entity getActionRoot()
    {
        // The node is made on first use as a kind-180 node in the root node's refs[5], and later
        // calls share it. setVisibleFlag keeps this kind's visibility in phase, and several
        // stopPlayback calls in this class target it.
        if((Entity) FormLayout.rootNode.refs[5] == null)
        {
            Entity root = FormLayout.rootNode;
            Entity mapActions = new Entity(180);
            root.refs[5] = mapActions;
        }
        return (Entity) FormLayout.rootNode.refs[5];
    }

    public static boolean handleCommand(int index, Entity fieldNode)
    {
        boolean applied = false;
        // The result is runCommand's: true once any of its three stages took the command.
        if(fieldNode.extra != 55)
            applied = runCommand(index, fieldNode);
        else
            applied = runCommand(index, fieldNode);
        return applied;
    }

    public static void setGeometry(short newLimit, short newMaxValue, short newSpan, short newMode, Entity categoryNode)
    {
        // The node is invalidated before its fields change and again after relayout, so both its
        // old and its new geometry are marked.
        ActionHandler.invalidate(categoryNode);
        categoryNode.limit = newLimit;
        categoryNode.maxValue = newMaxValue;
        categoryNode.span = newSpan;
        categoryNode.mode = newMode;
        ActionHandler.relayout(categoryNode);
        ActionHandler.invalidate(categoryNode);
    }

    public static Entity findNode(Entity fieldNode)
    {
        Entity panelContainer = null;
        // Kind 72 passes its panel (getPanel) to findNode recursively. Any other node looks up its
        // child at its owner's slot, except slot 6, which gives null.
        if(fieldNode.extra != 72)
        {
            int fieldKey = getSlot(getOwner(fieldNode));
            panelContainer = null;
            if(fieldKey != 6)
                panelContainer = ActionHandler.getChild(fieldKey, fieldNode);
        } else
        {
            panelContainer = findNode(FormLayout.getPanel(fieldNode));
        }
        return panelContainer;
    }

    public static void setRelativeBounds(short x, short y, short width, short height, Entity fieldNode)
    {
        // x is made relative to the node's origin and y to its stateCode before setBounds.
        x += FormLayout.originX(fieldNode);
        y += fieldNode.stateCode;
        FormLayout.setBounds(x, y, width, height, fieldNode);
    }

    public static int findOffsetSlot(int targetOffset, Entity offsetListNode)
    {
        // Compares targetOffset with the offsets of the first four children of refs[13] and
        // returns the index that matches. It returns 0 when none match, the same result as a match
        // at index 0.
        for(int i = 0; i < 4; i++)
        {
            int offset = GameEngine.offsetOf(GameEngine.resolve(ActionHandler.getChildAt(i, (Entity) offsetListNode.refs[13])));
            if(targetOffset == offset)
                return i;
        }

        return 0;
    }

    public static void startClue(clue node)
    {
        // The first call stamps startTime, where -1 means not yet set, with the clock truncated to
        // int; later calls keep that value. Only a clue that is not busy, done, blocked or paused
        // becomes active and records event 5, which signalClue handles as a pause.
        int now = (int)System.currentTimeMillis();
        if(node.startTime == -1)
            node.startTime = now;
        if(!node.busy && !node.done && !node.blocked && !node.paused)
        {
            node.active = true;
            signalClue(5, 0, node);
        }
    }

    public static void fillLayer(int layer, int direction, int mapData[])
    {
        int start = 0;
        int end = 0;
        // Each layer covers a fixed range of mapData: 0 is slots 0..1, 1 is 2..4, 2 is 5..7, 3 is
        // 8..10 and 4 is slot 11. For example, layer 2 writes direction into slots 5, 6 and 7. Any
        // other layer leaves start and end at 0 and writes nothing.
        switch(layer)
        {
        case 0: // '\0'
            start = 0;
            end = 2;
            break;

        case 1: // '\001'
            start = 2;
            end = 5;
            break;

        case 2: // '\002'
            start = 5;
            end = 8;
            break;

        case 3: // '\003'
            start = 8;
            end = 11;
            break;

        case 4: // '\004'
            start = 11;
            end = 12;
            break;
        }
        for(int i = start; i < end; i++)
            mapData[i] = direction;

    }

    public static void setVisibleState(boolean visible, Entity fieldNode)
    {
        // phase mirrors visibility. Hiding also hides the four sub-nodes of refs[5]; showing
        // leaves them as they were.
        fieldNode.phase = (short)(visible ? 1 : 0);
        if(fieldNode.phase == 0)
        {
            for(int i = 0; i < 4; i++)
                GameEngine.setVisible(false, ((Entity[]) fieldNode.refs[5])[i]);

        }
    }

    public static TextBuffer readTableEntry(int targetOffset, Entity offsetListNode)
    {
        // Builds an item from a fixed code, reads the text at targetOffset from the item's record,
        // and only then passes the item to updateTree, so the text is read while the item is still
        // in place.
        Entity ctrlr = createItem(2850903);
        TextBuffer offset = (TextBuffer) GameEngine.readSlot(targetOffset, (Entity) ctrlr.refs[0]);
        ActionHandler.updateTree(ctrlr);
        return offset;
    }

    public static TextBuffer acquireItemAt(int targetOffset)
    {
        // Works like readTableEntry with another item code. It supplies the fixed texts used
        // elsewhere, such as 91..97 in emitConditionCode, 98 in executeOpcode and 183 + offset in
        // findAndAppend.
        Entity ctrlr = createItem(-2137259874);
        TextBuffer offset = (TextBuffer) GameEngine.readSlot(targetOffset, (Entity) ctrlr.refs[0]);
        ActionHandler.updateTree(ctrlr);
        return offset;
    }

    public static void setEquipLevel(short newLevel)
    {
        // Sets the level of the scene's refs[9] panel through setLevel(short), so a kind-114 panel
        // takes only a listed level.
        Entity equipPanel = (Entity) ((Entity) ActionHandler.getRoot().refs[10]).refs[9];
        setLevel(newLevel, equipPanel);
    }

    public static void refreshChild(Entity fieldNode)
    {
        // Raises refs[15]'s display and unlocks it. The closing setHighlighted(false) only
        // invalidates, so the display stays where the first call put it.
        setHighlighted(true, (Entity) fieldNode.refs[15]);
        FormLayout.setLocked(false, (Entity) fieldNode.refs[15]);
        setHighlighted(false, (Entity) fieldNode.refs[15]);
    }

    private static void sortItems(Entity labelSprite, boolean reverseOrder, Entity actionNode)
    {
        short sortKey[] = new short[2];
        // computeSortKey fills both shorts of the key before sortBy uses them.
        ActionHandler.computeSortKey(sortKey, labelSprite, reverseOrder, actionNode);
        GameEngine.sortBy(sortKey[0], sortKey[1], actionNode);
    }

    public static void setEntryValue(Entity fieldNode, int index, int value)
    {
        ((int[]) fieldNode.refs[0])[index * 3 + 0] = value;
    }

    public static short[] readShorts(int requiredLength, Entity fieldNode)
    {
        // Reads requiredLength shorts from the node's stream, in order.
        short tBuf[] = new short[requiredLength];
        for(int i = 0; i < requiredLength; i++)
            tBuf[i] = FormLayout.readShort(fieldNode);

        return tBuf;
    }

    public static boolean isSlotActive(int slotIndex, Entity categoryNode)
    {
        // Child slotIndex of refs[10] counts as active while its phase is nonzero.
        Entity slot = ActionHandler.getChildAt(slotIndex, (Entity) categoryNode.refs[10]);
        return slot.phase != 0;
    }

    public static void setValue(int value, Entity fieldNode)
    {
        // Kind 192 keeps the value in values[0]; other kinds keep it in slot 3 of the int table
        // refs[0]. getSlot(Entity) reads it back from the same place.
        if(fieldNode.extra != 192)
            ((int[]) fieldNode.refs[0])[3] = value;
        else
            fieldNode.values[0] = value;
    }

    public static boolean isStatusActive(Entity fieldNode)
    {
        boolean active = false;
        // Kind 108 asks its refs[0]; any other node answers with the phase of the shared status
        // node.
        if(fieldNode.extra != 108)
        {
            Entity status = FormLayout.getStatus();
            active = status.phase != 0;
        } else
        {
            active = isStatusActive((Entity) fieldNode.refs[0]);
        }
        return active;
    }

    public static int getEntryValue(Entity refNode, int index)
    {
        return ((int[]) refNode.refs[0])[index * 3 + 0];
    }

    public static int getFirstValue(Entity fieldNode)
    {
        int value = 0;
        // Kind 87 follows refs[1] until it reaches a node of another kind, whose values[0] is
        // returned.
        if(fieldNode.extra != 87)
            value = fieldNode.values[0];
        else
            value = getFirstValue((Entity) fieldNode.refs[1]);
        return value;
    }

    // Resolves the slot references of an entity according to its type code.
    public static void setupHandler(Entity entity) {
        // Most kinds read from the record of the item that initFrame made in refs[1], that is
        // refs[1].refs[0]; readSlot(n, record) takes its nth slot. initFrame must therefore have
        // run first so these items and the arrays filled here exist. releaseSlots clears what is
        // stored here.
        switch (entity.extra) {
            // Slots 0, 1 and 2 of the record go to refs[2], refs[3] and refs[4].
            case 2: {
                entity.refs[2] = (Entity)GameEngine.readSlot(0, (Entity)((Entity)entity.refs[1]).refs[0]);
                entity.refs[3] = (Entity)GameEngine.readSlot(1, (Entity)((Entity)entity.refs[1]).refs[0]);
                entity.refs[4] = (Entity)GameEngine.readSlot(2, (Entity)((Entity)entity.refs[1]).refs[0]);
                return;
            }
            case 8:
            case 125: {
                return;
            }
            // Nine entries, four slots apart: an entity at slot 4i and two byte arrays at 4i+2 and
            // 4i+3, while slot 4i+1 is not read. For example, i = 2 reads slots 8, 10 and 11 into
            // refs[4][2], refs[3][4] and refs[3][5].
            case 15: {
                for (int i = 0; i < 9; ++i) {
                    ((Entity[])entity.refs[4])[i] = (Entity)GameEngine.readSlot(0 + i * 4, (Entity)((Entity)entity.refs[1]).refs[0]);
                    for (int j = 0; j < 2; ++j) {
                        ((byte[][])entity.refs[3])[i * 2 + j] = (byte[])GameEngine.readSlot(2 + i * 4 + j, (Entity)((Entity)entity.refs[1]).refs[0]);
                    }
                }
                return;
            }
            // The record here is refs[6]. Slot 0 goes to refs[9], and the record's values[1] is
            // set to 3, the same steps as setupCommon.
            case 16:
            case 29:
            case 206: {
                Entity entity2 = (Entity)entity.refs[6];
                entity.refs[9] = (Entity)GameEngine.readSlot(0, entity2);
                entity2.values[1] = 3;
                return;
            }
            // Same as kind 16, plus record slots 3 and 4 into refs[10] and refs[11].
            case 17: {
                Entity entity5 = (Entity)entity.refs[6];
                entity.refs[9] = (Entity)GameEngine.readSlot(0, entity5);
                entity5.values[1] = 3;
                entity.refs[10] = (Entity)GameEngine.readSlot(3, (Entity)entity.refs[6]);
                entity.refs[11] = (Entity)GameEngine.readSlot(4, (Entity)entity.refs[6]);
                return;
            }
            // setupBase runs first; then slots 0 and 3 of refs[5]'s record go to refs[9] and
            // refs[14].
            case 18: {
                ActionHandler.setupBase(entity);
                entity.refs[9] = (Entity)GameEngine.readSlot(0, (Entity)((Entity)entity.refs[5]).refs[0]);
                entity.refs[14] = (Entity)GameEngine.readSlot(3, (Entity)((Entity)entity.refs[5]).refs[0]);
                return;
            }
            // Takes the first child of refs[2].
            case 20: {
                entity.refs[0] = ActionHandler.getChildAt(0, (Entity)entity.refs[2]);
                return;
            }
            case 30: {
                // initBuffers runs first, because refs[6] and refs[16] are read right after it.
                initBuffers(entity);
                // Slot 9 of refs[6] is the content; it is placed into the frame read from slot 0
                // of refs[16]'s record.
                entity.refs[18] = (Entity)GameEngine.readSlot(9, (Entity)entity.refs[6]);
                Entity entity3 = (Entity)((Entity)entity.refs[16]).refs[0];
                entity.refs[17] = (Entity)GameEngine.readSlot(0, entity3);
                FormLayout.setParent((Entity)entity.refs[18], (Entity)entity.refs[17]);
                // Content lower than its frame gets mode 2, and any other gets mode 8.
                if (GameEngine.getHeight((Entity)entity.refs[18]) < GameEngine.getHeight((Entity)entity.refs[17])) {
                    FormLayout.setMode((Entity)entity.refs[17], 2);
                } else {
                    FormLayout.setMode((Entity)entity.refs[17], 8);
                }
                Entity entity4 = (Entity)entity.refs[17];
                // The frame keeps its x handle and moves 14 below its anchor before it is enabled
                // and its bytes are loaded from record slot 2.
                GameEngine.setPosition(getHandle((Entity)entity.refs[17]), (short) (ActionHandler.getAnchor((Entity)entity.refs[17]) + 14), entity4);
                GameEngine.setEnabled(true, (Entity)entity.refs[17]);
                FormLayout.loadBytes((byte[])GameEngine.readSlot(2, entity3), (Entity)((Entity)entity.refs[17]).refs[2]);
                return;
            }
            // Six entries, three slots apart: the entity at 3i and its two byte arrays at 3i+1 and
            // 3i+2. For example, i = 1 reads slots 3, 4 and 5.
            case 34: {
                for (int i = 0; i < 6; ++i) {
                    ((Entity[])entity.refs[4])[i] = (Entity)GameEngine.readSlot(0 + i * 3, (Entity)((Entity)entity.refs[1]).refs[0]);
                    for (int j = 0; j < 2; ++j) {
                        ((byte[][])entity.refs[3])[i * 2 + j] = (byte[])GameEngine.readSlot(0 + i * 3 + j + 1, (Entity)((Entity)entity.refs[1]).refs[0]);
                    }
                }
                return;
            }
            case 36:
            case 52:
            case 63:
                ActionHandler.prepareOutput(entity);
                return;
            // refs[15] becomes a kind-20 node built over child 2 of refs[16], and it is resolved
            // straight away.
            case 37:
                ActionHandler.setupBase(entity);
                entity.refs[17] = (Entity)GameEngine.readSlot(3, (Entity)entity.refs[6]);
                entity.refs[16] = (Entity)GameEngine.readSlot(4, (Entity)entity.refs[6]);
                entity.refs[15] = new Entity(ActionHandler.getChildAt(2, (Entity)entity.refs[16]), 20);
                setupHandler((Entity)entity.refs[15]);
                return;
            // setupCommon runs, then the kind-146 node that initFrame built in refs[15] is
            // resolved.
            case 39:
                setupCommon(entity);
                setupHandler((Entity)entity.refs[15]);
                return;
            case 45:
            case 74:
            case 172: {
                initBuffers(entity);
                return;
            }
            // Slot 13 goes to refs[6], slot 1 to refs[8], and eight entries from slots 5..12 go
            // into refs[7].
            case 48: {
                entity.refs[2] = (Entity)GameEngine.readSlot(0, (Entity)((Entity)entity.refs[1]).refs[0]);
                entity.refs[5] = (Entity)GameEngine.readSlot(2, (Entity)((Entity)entity.refs[1]).refs[0]);
                entity.refs[3] = (Entity)GameEngine.readSlot(3, (Entity)((Entity)entity.refs[1]).refs[0]);
                entity.refs[4] = (Entity)GameEngine.readSlot(4, (Entity)((Entity)entity.refs[1]).refs[0]);
                for (int i = 0; i < 8; ++i) {
                    ((Entity[])entity.refs[7])[i] = (Entity)GameEngine.readSlot(5 + i, (Entity)((Entity)entity.refs[1]).refs[0]);
                }
                entity.refs[6] = (Entity)GameEngine.readSlot(13, (Entity)((Entity)entity.refs[1]).refs[0]);
                entity.refs[8] = (Entity)GameEngine.readSlot(1, (Entity)((Entity)entity.refs[1]).refs[0]);
                return;
            }
            case 64:
            case 83:
            case 201:
                entity.refs[2] = (Entity)GameEngine.readSlot(0, (Entity)((Entity)entity.refs[1]).refs[0]);
                return;
            case 65:
                entity.refs[3] = (Entity)GameEngine.readSlot(0, (Entity)((Entity)entity.refs[1]).refs[0]);
                return;
            case 86:
            case 221:
                ActionHandler.setupBase(entity);
                return;
            // refs[4] is the same node as refs[2], and refs[3] is its second child.
            case 98:
            case 124:
                entity.refs[2] = (Entity)GameEngine.readSlot(0, (Entity)((Entity)entity.refs[1]).refs[0]);
                entity.refs[4] = (Entity)entity.refs[2];
                entity.refs[3] = ActionHandler.getChildAt(1, (Entity)entity.refs[4]);
                return;
            // Resolves the twelve kind-228 cells and the kind-15 and kind-65 nodes that initFrame
            // made, plus four entries from refs[20]'s record. refs[21] takes the triple from slot
            // 0 and starts disabled.
            case 111:
            case 149: {
                FormLayout.loadResources(entity);
                entity.refs[13] = (Entity)GameEngine.readSlot(3, (Entity)((Entity)entity.refs[19]).refs[0]);
                entity.refs[14] = (Entity)GameEngine.readSlot(4, (Entity)((Entity)entity.refs[19]).refs[0]);
                entity.refs[15] = (Entity)GameEngine.readSlot(5, (Entity)((Entity)entity.refs[19]).refs[0]);
                entity.refs[22] = (Entity)GameEngine.readSlot(6, (Entity)((Entity)entity.refs[19]).refs[0]);
                Entity entity7 = (Entity)entity.refs[21];
                FormLayout.storeTriple((short[])GameEngine.readSlot(0, (Entity)((Entity)entity.refs[19]).refs[0]), entity7);
                GameEngine.setEnabled(false, (Entity)entity.refs[21]);
                entity.refs[23] = (Entity)GameEngine.readSlot(1, (Entity)((Entity)entity.refs[19]).refs[0]);
                for (int i = 0; i < 12; ++i) {
                    setupHandler(((Entity[])entity.refs[16])[i]);
                }
                setupHandler((Entity)entity.refs[18]);
                setupHandler((Entity)entity.refs[17]);
                for (int i = 0; i < 4; ++i) {
                    ((Entity[])entity.refs[25])[i] = (Entity)GameEngine.readSlot(i, (Entity)((Entity)entity.refs[20]).refs[0]);
                }
                return;
            }
            // Three panels come from slots 4..6, each sized to its image's width and extent; the
            // first also loads bytes from slot 3. Slots 7..9 fill refs[13], 11..14 fill refs[12],
            // slot 10 fills refs[14] and 25..28 fill refs[15].
            case 126: {
                Entity entity11 = (Entity)entity.refs[6];
                entity.refs[9] = (Entity)GameEngine.readSlot(0, entity11);
                entity11.values[1] = 3;
                setupHandler((Entity)entity.refs[10]);
                for (int i = 0; i < 3; ++i) {
                    ((Entity[])entity.refs[11])[i] = (Entity)GameEngine.readSlot(4 + i, (Entity)entity.refs[6]);
                    if (i == 0) {
                        FormLayout.loadBytes((byte[])GameEngine.readSlot(3, (Entity)entity.refs[6]), (Entity)((Entity[])entity.refs[11])[i].refs[2]);
                    }
                    Entity entity12 = ((Entity[])entity.refs[11])[i];
                    GameEngine.setBounds(getSpan((Entity)((Entity[])entity.refs[11])[i].refs[2]), FormLayout.getExtent((Entity)((Entity[])entity.refs[11])[i].refs[2]), entity12);
                    ((Entity[])entity.refs[13])[i] = (Entity)GameEngine.readSlot(7 + i, (Entity)entity.refs[6]);
                }
                for (int i = 0; i < 4; ++i) {
                    ((Entity[])entity.refs[12])[i] = (Entity)GameEngine.readSlot(11 + i, (Entity)entity.refs[6]);
                }
                entity.refs[14] = (Entity)GameEngine.readSlot(10, (Entity)entity.refs[6]);
                for (int i = 0; i < 4; ++i) {
                    ((Entity[])entity.refs[15])[i] = (Entity)GameEngine.readSlot(25 + i, (Entity)entity.refs[6]);
                }
                return;
            }
            case 131:
                ActionHandler.setupBase(entity);
                setupHandler((Entity)entity.refs[14]);
                setupHandler((Entity)entity.refs[15]);
                return;
            case 142:
                GameEngine.initLayout(entity);
                return;
            case 143: {
                entity.refs[2] = (Entity)GameEngine.readSlot(1, (Entity)((Entity)entity.refs[1]).refs[0]);
                entity.refs[10] = (Entity)GameEngine.readSlot(2, (Entity)((Entity)entity.refs[1]).refs[0]);
                entity.refs[8] = (Entity)GameEngine.readSlot(3, (Entity)((Entity)entity.refs[1]).refs[0]);
                // Slots 4 and 5 are percentages of refs[10]'s width; for example, 25 on a width of
                // 240 gives 60.
                entity.stateCode = (short)(((Integer)GameEngine.readSlot(4, (Entity)((Entity)entity.refs[1]).refs[0])).intValue() * GameEngine.getWidth((Entity)entity.refs[10]) / 100);
                entity.counter = (short)(((Integer)GameEngine.readSlot(5, (Entity)((Entity)entity.refs[1]).refs[0])).intValue() * GameEngine.getWidth((Entity)entity.refs[10]) / 100);
                setupHandler((Entity)entity.refs[5]);
                // Slot 7 gives the number of entries that follow from slot 8 on, and refs[14] is
                // sized to it.
                int count = (Integer)GameEngine.readSlot(7, (Entity)((Entity)entity.refs[1]).refs[0]);
                entity.values[1] = count;
                entity.refs[14] = new Entity[entity.values[1]];
                for (int i = 0; i < entity.values[1]; ++i) {
                    ((Entity[])entity.refs[14])[i] = (Entity)GameEngine.readSlot(8 + i, (Entity)((Entity)entity.refs[1]).refs[0]);
                }
                // The overlay is set up only when initFrame made refs[7], and refs[6]'s slots are
                // read only when that item exists.
                if ((Entity)entity.refs[7] != null) {
                    GameEngine.setupOverlay(entity);
                }
                if ((Entity)entity.refs[6] != null) {
                    entity.refs[12] = (Entity)GameEngine.readSlot(4, (Entity)((Entity)entity.refs[6]).refs[0]);
                    entity.refs[13] = (Entity)GameEngine.readSlot(6, (Entity)((Entity)entity.refs[6]).refs[0]);
                }
                setupHandler((Entity)entity.refs[4]);
                return;
            }
            case 144: {
                Entity entity13 = (Entity)entity.refs[6];
                entity.refs[9] = (Entity)GameEngine.readSlot(0, entity13);
                entity13.values[1] = 3;
                setupHandler((Entity)entity.refs[11]);
                setupHandler((Entity)entity.refs[10]);
                return;
            }
            case 146: {
                entity.refs[2] = (Entity)GameEngine.readSlot(0, (Entity)((Entity)entity.refs[1]).refs[0]);
                entity.refs[6] = (Entity)GameEngine.readSlot(2, (Entity)((Entity)entity.refs[1]).refs[0]);
                setupHandler((Entity)entity.refs[3]);
                return;
            }
            case 147: {
                FormLayout.loadResources(entity);
                return;
            }
            case 161: {
                Entity entity9 = (Entity)entity.refs[6];
                entity.refs[9] = (Entity)GameEngine.readSlot(0, entity9);
                entity9.values[1] = 3;
                setupHandler((Entity)entity.refs[10]);
                return;
            }
            case 166: {
                ActionHandler.setupBase(entity);
                setupHandler((Entity)entity.refs[14]);
                return;
            }
            // After loadResources, four entries from slots 6..9 go into refs[23]. refs[15] and
            // refs[16] come from refs[17]'s record instead of refs[1]'s.
            case 167: {
                FormLayout.loadResources(entity);
                for (int i = 0; i < 4; ++i) {
                    ((Entity[])entity.refs[23])[i] = (Entity)GameEngine.readSlot(6 + i, (Entity)((Entity)entity.refs[1]).refs[0]);
                }
                entity.refs[22] = (Entity)GameEngine.readSlot(24, (Entity)((Entity)entity.refs[1]).refs[0]);
                entity.refs[13] = (Entity)GameEngine.readSlot(10, (Entity)((Entity)entity.refs[1]).refs[0]);
                entity.refs[14] = (Entity)GameEngine.readSlot(11, (Entity)((Entity)entity.refs[1]).refs[0]);
                short[] shorts = (short[])GameEngine.readSlot(4, (Entity)((Entity)entity.refs[1]).refs[0]);
                entity.refs[31] = shorts;
                entity.refs[29] = (Entity)GameEngine.readSlot(17, (Entity)((Entity)entity.refs[1]).refs[0]);
                entity.refs[25] = (Entity)GameEngine.readSlot(18, (Entity)((Entity)entity.refs[1]).refs[0]);
                entity.refs[26] = (Entity)GameEngine.readSlot(19, (Entity)((Entity)entity.refs[1]).refs[0]);
                entity.refs[18] = (Entity)GameEngine.readSlot(20, (Entity)((Entity)entity.refs[1]).refs[0]);
                entity.refs[28] = (Entity)GameEngine.readSlot(21, (Entity)((Entity)entity.refs[1]).refs[0]);
                entity.refs[20] = (Entity)GameEngine.readSlot(23, (Entity)((Entity)entity.refs[1]).refs[0]);
                entity.refs[16] = (Entity)GameEngine.readSlot(20, (Entity)((Entity)entity.refs[17]).refs[0]);
                entity.refs[15] = (Entity)GameEngine.readSlot(19, (Entity)((Entity)entity.refs[17]).refs[0]);
                return;
            }
            case 177: {
                setupCommon(entity);
                setupHandler((Entity)entity.refs[15]);
                return;
            }
            case 193: {
                ActionHandler.setupBase(entity);
                setupHandler((Entity)entity.refs[16]);
                setupHandler((Entity)entity.refs[17]);
                setupHandler((Entity)entity.refs[14]);
                setupHandler((Entity)entity.refs[15]);
                setupHandler((Entity)entity.refs[18]);
                return;
            }
            // Reads from three records: refs[1] for slot 2, refs[4] for most slots, and refs[5]
            // for slots 2 and 3.
            case 228: {
                entity.refs[3] = (Entity)GameEngine.readSlot(2, (Entity)((Entity)entity.refs[1]).refs[0]);
                entity.refs[21] = (Entity)GameEngine.readSlot(3, (Entity)((Entity)entity.refs[4]).refs[0]);
                entity.refs[8] = (Entity)GameEngine.readSlot(4, (Entity)((Entity)entity.refs[4]).refs[0]);
                entity.refs[9] = (Entity)GameEngine.readSlot(5, (Entity)((Entity)entity.refs[4]).refs[0]);
                entity.refs[18] = (Entity)GameEngine.readSlot(6, (Entity)((Entity)entity.refs[4]).refs[0]);
                entity.refs[19] = (Entity)GameEngine.readSlot(7, (Entity)((Entity)entity.refs[4]).refs[0]);
                entity.refs[6] = (Entity)GameEngine.readSlot(8, (Entity)((Entity)entity.refs[4]).refs[0]);
                entity.refs[7] = (Entity)GameEngine.readSlot(9, (Entity)((Entity)entity.refs[4]).refs[0]);
                entity.refs[16] = (Entity)GameEngine.readSlot(10, (Entity)((Entity)entity.refs[4]).refs[0]);
                entity.refs[11] = (Entity)GameEngine.readSlot(2, (Entity)((Entity)entity.refs[5]).refs[0]);
                entity.refs[12] = (Entity)GameEngine.readSlot(3, (Entity)((Entity)entity.refs[5]).refs[0]);
                entity.refs[20] = (Entity)GameEngine.readSlot(24, (Entity)((Entity)entity.refs[4]).refs[0]);
                entity.refs[15] = (Entity)GameEngine.readSlot(25, (Entity)((Entity)entity.refs[4]).refs[0]);
                return;
            }
            // Kinds without a case lay out their record the way kind 16 does.
            default: {
                setupCommon(entity);
                return;
            }
        }
    }

    /**
     * Loads the image from source.refs[0] and key into image, then clears image.refs[0]. The
     * load happens first, so the source is still intact when source and image are the same
     * object.
     */
    public static void loadKeyAndClear(Entity source, byte[] key, Entity image) {
        GameEngine.loadImage((byte[])source.refs[0], key, image);
        image.refs[0] = null;
    }

    // Drops the references a node holds, according to its node type.
    public static void releaseSlots(Entity node) {
        // Each case undoes what initFrame, setupHandler and attachContent did for the kind.
        // Display nodes are detached with setParent(null, …), items made by createItem are passed
        // to updateTree, child nodes are released recursively, and the reference is then cleared.
        switch (node.extra) {
            case 2:
                node.refs[3] = null;
                node.refs[4] = null;
                // refs[2] is the display that attachContent added; it is detached only when
                // present.
                if (((Entity)node.refs[2]) != null) {
                    FormLayout.setParent(null, ((Entity)node.refs[2]));
                    node.refs[2] = null;
                }
                ActionHandler.updateTree((Entity)node.refs[1]);
                break;
            case 8: {
                // Releases the node's own resources, then the scene renderer's node
                // (refs[13].refs[0]), which initFrame kind 8 also set up.
                releaseResources(node);
                Entity root = ActionHandler.getRoot();
                Entity scene = (Entity)root.refs[10];
                Entity renderer = (Entity)(scene.refs[13]);
                // The renderer's node is released only while it holds one.
                if (((Entity)renderer.refs[0]) != null) {
                    releaseSlots((Entity)renderer.refs[0]);
                    renderer.refs[0] = null;
                }
                break;
            }
            case 15:
                node.refs[4] = null;
                node.refs[3] = null;
                if (((Entity)node.refs[2]) != null) {
                    FormLayout.setParent(null, ((Entity)node.refs[2]));
                    node.refs[2] = null;
                }
                ActionHandler.updateTree((Entity)node.refs[1]);
                break;
            case 16:
            case 17:
            case 206:
                releaseResources(node);
                break;
            case 18:
                GameEngine.refresh(node);
                break;
            case 20:
                FormLayout.setParent(null, node);
                node.refs[0] = null;
                node.refs[2] = null;
                node.refs[1] = null;
                break;
            case 29: {
                Entity root = ActionHandler.getRoot();
                Entity scene = (Entity)root.refs[10];
                FormLayout.releaseAll((Entity)scene.refs[10]);
                releaseResources(node);
                break;
            }
            case 30:
                if (((Entity)node.refs[17]) != null) {
                    FormLayout.setParent(null, (Entity)node.refs[17]);
                }
                ActionHandler.updateTree((Entity)node.refs[16]);
                releaseSlots((Entity)node.refs[14]);
                node.refs[14] = null;
                node.refs[13] = null;
                disposeResources(node);
                break;
            case 34:
                node.refs[4] = null;
                node.refs[3] = null;
                if (((Entity)node.refs[2]) != null) {
                    FormLayout.setParent(null, ((Entity)node.refs[2]));
                    node.refs[2] = null;
                }
                ActionHandler.updateTree((Entity)node.refs[1]);
                break;
            case 36:
            case 52:
            case 63:
                node.refs[13] = null;
                disposeResources(node);
                break;
            case 37:
                FormLayout.unbind(node);
                node.refs[15] = null;
                GameEngine.refresh(node);
                break;
            case 39:
                if (((Entity)node.refs[15]) != null) {
                    releaseSlots((Entity)node.refs[15]);
                    node.refs[15] = null;
                }
                ActionHandler.resetSlot(node);
                break;
            case 45:
            case 74:
            case 172:
                releaseSlots((Entity)node.refs[14]);
                node.refs[14] = null;
                node.refs[13] = null;
                disposeResources(node);
                break;
            case 48: {
                node.refs[5] = null;
                node.refs[4] = null;
                node.refs[3] = null;
                node.refs[6] = null;
                node.refs[7] = null;
                Entity child = (Entity)node.refs[8];
                if (child != null) {
                    // The sound child is stopped before it is unregistered, so it no longer plays
                    // once refs[8] is cleared.
                    ActionHandler.stopPlayback(child);
                    removeFromList(child);
                }
                node.refs[8] = null;
                if (((Entity)node.refs[2]) != null) {
                    FormLayout.setParent(null, ((Entity)node.refs[2]));
                    node.refs[2] = null;
                }
                ActionHandler.updateTree((Entity)node.refs[1]);
                break;
            }
            case 62: {
                // Clears the first values[6] sprites, then drops the array and resets the count to
                // 0.
                Entity[] sprites = (Entity[])node.refs[15];
                if (sprites != null) {
                    int count = node.values[6];
                    for (int i = 0; i < count; i++) {
                        sprites[i] = null;
                    }
                }
                node.refs[15] = null;
                node.values[6] = 0;
                node.refs[16] = null;
                ActionHandler.resetSlot(node);
                break;
            }
            case 64:
                node.refs[3] = null;
                if (((Entity)node.refs[2]) != null) {
                    FormLayout.setParent(null, ((Entity)node.refs[2]));
                    node.refs[2] = null;
                }
                ActionHandler.updateTree((Entity)node.refs[1]);
                break;
            case 65:
                // Each of the four slots in refs[4] and refs[5] is detached only when it was
                // filled.
                for (int si = 0; si < 4; si++) {
                    if (((Entity[])node.refs[4])[si] != null) {
                        FormLayout.setParent(null, ((Entity[])node.refs[4])[si]);
                        ((Entity[])node.refs[4])[si] = null;
                    }
                    if (((Entity[])node.refs[5])[si] != null) {
                        FormLayout.setParent(null, ((Entity[])node.refs[5])[si]);
                        ((Entity[])node.refs[5])[si] = null;
                    }
                }
                node.refs[4] = null;
                node.refs[5] = null;
                if (((Entity)node.refs[2]) != null) {
                    FormLayout.setParent(null, ((Entity)node.refs[2]));
                    node.refs[2] = null;
                }
                ActionHandler.updateTree((Entity)node.refs[1]);
                break;
            case 83:
                node.refs[3] = null;
                node.refs[4] = null;
                node.refs[5] = null;
                node.refs[7] = null;
                node.refs[6] = null;
                if (((Entity)node.refs[2]) != null) {
                    FormLayout.setParent(null, ((Entity)node.refs[2]));
                    node.refs[2] = null;
                }
                ActionHandler.updateTree((Entity)node.refs[1]);
                break;
            case 86:
                GameEngine.releaseResources(node);
                break;
            case 98:
            case 124:
                removeFromList(node);
                node.values[1] = 0;
                node.refs[3] = null;
                if (((Entity)node.refs[2]) != null) {
                    FormLayout.setParent(null, ((Entity)node.refs[2]));
                    node.refs[2] = null;
                }
                ActionHandler.updateTree((Entity)node.refs[1]);
                break;
            case 111:
            case 149: {
                for (int ti = 0; ti < 4; ti++) {
                    FormLayout.setParent(null, ((Entity[])node.refs[25])[ti]);
                }
                node.refs[25] = null;
                ActionHandler.updateTree((Entity)node.refs[20]);
                node.refs[13] = null;
                node.refs[14] = null;
                if (((Entity)node.refs[21]) != null) {
                    FormLayout.setParent(null, (Entity)node.refs[21]);
                    node.refs[21] = null;
                }
                node.refs[15] = null;
                FormLayout.setParent(null, (Entity)node.refs[22]);
                node.refs[22] = null;
                if (((Entity)node.refs[23]) != null) {
                    FormLayout.setParent(null, (Entity)node.refs[23]);
                    node.refs[23] = null;
                }
                for (int i = 0; i < 12; i++) {
                    if (((Entity[])node.refs[16])[i] != null) {
                        releaseSlots(((Entity[])node.refs[16])[i]);
                        ((Entity[])node.refs[16])[i] = null;
                    }
                }
                node.refs[16] = null;
                if (((Entity)node.refs[18]) != null) {
                    releaseSlots((Entity)node.refs[18]);
                    node.refs[18] = null;
                }
                // The number of grid cells is refs[5]'s values[3] times values[0], the size
                // initFrame gave refs[24].
                int cellCount = ((Entity)node.refs[5]).values[3] * ((Entity)node.refs[5]).values[0];
                for (int i = 0; i < cellCount; i++) {
                    if (((Entity[])node.refs[24]) != null && ((Entity[])node.refs[24])[i] != null) {
                        GameEngine.detachFromChain(null, ((Entity[])node.refs[24])[i]);
                        FormLayout.setParent(null, ((Entity[])node.refs[24])[i]);
                        ((Entity[])node.refs[24])[i] = null;
                    }
                }
                node.refs[24] = null;
                if (((Entity)node.refs[17]) != null) {
                    releaseSlots((Entity)node.refs[17]);
                    node.refs[17] = null;
                }
                // refs[11] is unparented but stays referenced. releaseMapView runs last, after
                // every slot above has been handled.
                if (((Entity)node.refs[11]) != null) {
                    FormLayout.setParent(null, (Entity)node.refs[11]);
                }
                ActionHandler.updateTree((Entity)node.refs[19]);
                releaseMapView(node);
                break;
            }
            case 125:
                if (((Entity)node.refs[2]) != null) {
                    FormLayout.setParent(null, ((Entity)node.refs[2]));
                    node.refs[2] = null;
                }
                break;
            case 126: {
                // Unregisters first, then releases the kind-124 child and clears the arrays that
                // initFrame sized (3, 3 and 4). The sound of refs[14] is stopped, and last the
                // whole scene list is released.
                removeFromList(node);
                releaseSlots((Entity)node.refs[10]);
                node.refs[10] = null;
                for (int i = 0; i < 3; i++) {
                    ((Entity[])node.refs[13])[i] = null;
                    ((Entity[])node.refs[11])[i] = null;
                }
                node.refs[13] = null;
                node.refs[11] = null;
                for (int i = 0; i < 4; i++) {
                    ((Entity[])node.refs[12])[i] = null;
                }
                node.refs[12] = null;
                for (int i = 0; i < 4; i++) {
                    node.refs[15] = null;
                }
                Entity child = (Entity)node.refs[14];
                if (child != null) {
                    ActionHandler.stopPlayback(child);
                    removeFromList(child);
                }
                releaseResources(node);
                Entity root = ActionHandler.getRoot();
                Entity scene = (Entity)root.refs[10];
                FormLayout.releaseAll((Entity)scene.refs[10]);
                break;
            }
            case 130:
                ActionHandler.resetSlot(node);
                break;
            case 131:
                releaseSlots((Entity)node.refs[14]);
                node.refs[14] = null;
                releaseSlots((Entity)node.refs[15]);
                node.refs[15] = null;
                GameEngine.releaseResources(node);
                break;
            case 142:
                disposeResources(node);
                break;
            case 143:
                // Detaches the overlay nodes and releases the kind-48 and kind-65 children made by
                // initFrame. The items refs[7], refs[6] and refs[1] go to updateTree; refs[7]
                // exists only for codes below 6, hence the check.
                if (((Entity)node.refs[9]) != null) {
                    FormLayout.setParent(null, ((Entity)node.refs[9]));
                    node.refs[9] = null;
                }
                if (((Entity)node.refs[12]) != null) {
                    FormLayout.setParent(null, ((Entity)node.refs[12]));
                    node.refs[12] = null;
                }
                if (((Entity)node.refs[13]) != null) {
                    FormLayout.setParent(null, ((Entity)node.refs[13]));
                    node.refs[13] = null;
                }
                removeFromList(node);
                releaseSlots((Entity)node.refs[5]);
                node.refs[5] = null;
                releaseSlots((Entity)node.refs[4]);
                node.refs[4] = null;
                if (((Entity)node.refs[11]) != null) {
                    FormLayout.setParent(null, ((Entity)node.refs[11]));
                    node.refs[11] = null;
                }
                if (((Entity)node.refs[7]) != null) {
                    ActionHandler.updateTree((Entity)node.refs[7]);
                }
                node.refs[14] = null;
                if (((Entity)node.refs[2]) != null) {
                    FormLayout.setParent(null, ((Entity)node.refs[2]));
                    node.refs[2] = null;
                }
                ActionHandler.updateTree((Entity)node.refs[6]);
                ActionHandler.updateTree((Entity)node.refs[1]);
                break;
            case 144: {
                releaseSlots((Entity)node.refs[11]);
                node.refs[11] = null;
                releaseSlots((Entity)node.refs[10]);
                node.refs[10] = null;
                releaseResources(node);
                Entity root = ActionHandler.getRoot();
                Entity scene = (Entity)root.refs[10];
                FormLayout.releaseAll((Entity)scene.refs[10]);
                break;
            }
            case 146: {
                if (((Entity)node.refs[3]) != null) {
                    releaseSlots((Entity)node.refs[3]);
                    node.refs[3] = null;
                }
                // The back-link in slot 10 of the item's record is cleared before the display
                // goes.
                Entity link = (Entity)node.refs[1];
                Entity slot = (Entity)link.refs[0];
                Entity slotEntry = (Entity)GameEngine.readSlot(10, slot);
                slotEntry.refs[1] = null;
                if (((Entity)node.refs[2]) != null) {
                    FormLayout.setParent(null, ((Entity)node.refs[2]));
                    node.refs[2] = null;
                }
                ActionHandler.updateTree((Entity)node.refs[1]);
                break;
            }
            case 147:
                releaseMapView(node);
                break;
            case 150:
                ActionHandler.updateTree((Entity)node.refs[0]);
                node.refs[0] = null;
                break;
            case 151:
                // Nodes kept in the shared list are only unlinked from it
                if (FormLayout.hasValue(node)) {
                    ((Vector)FormLayout.registry.refs[7]).removeElement(node);
                    node.phase = 0;
                    break;
                }
                node.refs[3] = null;
                node.phase = 0;
                break;
            case 154:
                FormLayout.setParent(null, (Entity)node.refs[5]);
                node.refs[5] = null;
                ActionHandler.updateTree((Entity)node.refs[4]);
                node.refs[4] = null;
                break;
            case 161: {
                releaseSlots((Entity)node.refs[10]);
                node.refs[10] = null;
                releaseResources(node);
                Entity root = ActionHandler.getRoot();
                Entity scene = (Entity)root.refs[10];
                FormLayout.releaseAll((Entity)scene.refs[10]);
                break;
            }
            case 166:
                if (((Entity)node.refs[14]) != null) {
                    releaseSlots((Entity)node.refs[14]);
                    node.refs[14] = null;
                }
                GameEngine.refresh(node);
                break;
            case 167: {
                Entity head167 = (Entity)node.refs[21];
                if (head167 != null) {
                    FormLayout.setParent(null, head167);
                    node.refs[21] = null;
                }
                Entity d0_167 = (Entity)node.refs[29];
                if (d0_167 != null) {
                    FormLayout.setParent(null, d0_167);
                    node.refs[29] = null;
                }
                Entity buffer167 = (Entity)node.refs[22];
                if (buffer167 != null) {
                    FormLayout.setParent(null, buffer167);
                    node.refs[22] = null;
                }
                // The particle arrays are sized by the grid, as in initFrame kind 167.
                int maxParticles = ((Entity)node.refs[5]).values[3] * ((Entity)node.refs[5]).values[0];
                for (int i167 = 0; i167 < maxParticles; i167++) {
                    if (((Entity[])node.refs[8]) != null && ((Entity[])node.refs[8])[i167] != null) {
                        FormLayout.setParent(null, ((Entity[])node.refs[8])[i167]);
                        ((Entity[])node.refs[8])[i167] = null;
                    }
                    if (((Entity[])node.refs[24]) != null && ((Entity[])node.refs[24])[i167] != null) {
                        FormLayout.setParent(null, ((Entity[])node.refs[24])[i167]);
                        GameEngine.detachFromChain(null, ((Entity[])node.refs[24])[i167]);
                        ((Entity[])node.refs[24])[i167] = null;
                    }
                }
                if (((Entity[])node.refs[19]) != null) {
                    for (int i19 = 0; i19 < maxParticles; i19++) {
                        Entity s19 = ((Entity[])node.refs[19])[i19];
                        if (s19 != null) {
                            FormLayout.setParent(null, ((Entity[])node.refs[19])[i19]);
                            ((Entity[])node.refs[19])[i19] = null;
                        }
                        node.values[5] = 0;
                    }
                }
                if (((Entity[])node.refs[23]) != null) {
                    for (int i23 = 0; i23 < 4; i23++) {
                        Entity s23 = ((Entity[])node.refs[23])[i23];
                        if (s23 != null) {
                            FormLayout.setParent(null, ((Entity[])node.refs[23])[i23]);
                            ((Entity[])node.refs[23])[i23] = null;
                        }
                    }
                    node.refs[23] = null;
                }
                for (int i27 = 0; i27 < 12; i27++) {
                    if (((Entity[])node.refs[27]) != null && ((Entity[])node.refs[27])[i27] != null) {
                        FormLayout.setParent(null, ((Entity[])node.refs[27])[i27]);
                        ((Entity[])node.refs[27])[i27] = null;
                    }
                    if (((Entity[])node.refs[30]) != null && ((Entity[])node.refs[30])[i27] != null) {
                        FormLayout.setParent(null, ((Entity[])node.refs[30])[i27]);
                        ((Entity[])node.refs[30])[i27] = null;
                    }
                }
                // Slots 12..16 of the record are each given, through setOwner, the entity in slot
                // 45 as their owner.
                for (int i = 0; i < 5; i++) {
                    Entity refSlot = (Entity)GameEngine.readSlot(12 + i, (Entity)((Entity)node.refs[1]).refs[0]);
                    setOwner((Entity)GameEngine.readSlot(45, (Entity)((Entity)node.refs[1]).refs[0]), refSlot);
                }
                node.refs[8] = null;
                node.refs[24] = null;
                node.refs[19] = null;
                node.refs[27] = null;
                node.refs[30] = null;
                Entity link167 = (Entity)node.refs[11];
                if (link167 != null) {
                    FormLayout.setParent(null, link167);
                }
                ActionHandler.updateTree(((Entity)node.refs[17]));
                releaseMapView(node);
                break;
            }
            case 177:
                releaseSlots((Entity)node.refs[15]);
                node.refs[15] = null;
                ActionHandler.resetSlot(node);
                break;
            case 193: {
                if (((Entity)node.refs[19]) != null) {
                    ActionHandler.releaseState((Entity)node.refs[19]);
                    node.refs[19] = null;
                }
                releaseSlots((Entity)node.refs[14]);
                node.refs[14] = null;
                releaseSlots((Entity)node.refs[15]);
                node.refs[15] = null;
                releaseSlots((Entity)node.refs[18]);
                node.refs[18] = null;
                releaseSlots((Entity)node.refs[16]);
                node.refs[16] = null;
                // The phase of refs[17] is kept in flags[2] before that child is released.
                node.flags[2] = ((Entity)node.refs[17]).phase;
                releaseSlots((Entity)node.refs[17]);
                node.refs[17] = null;
                Entity rootContainer = ActionHandler.getRoot();
                rootContainer = (Entity)rootContainer.refs[10];
                rootContainer = (Entity)rootContainer.refs[10];
                // The sound root is stopped before the scene list refs[10].refs[10] is released,
                // and frame 9 is applied to the renderer last.
                ActionHandler.stopPlayback(getActionRoot());
                FormLayout.releaseAll(rootContainer);
                GameEngine.releaseResources(node);
                ActionHandler.applyFrame(9, (Entity)((Entity)ActionHandler.getRoot().refs[10]).refs[13]);
                break;
            }
            case 201:
                removeFromList(node);
                node.refs[3] = null;
                if (((Entity)node.refs[2]) != null) {
                    FormLayout.setParent(null, ((Entity)node.refs[2]));
                    node.refs[2] = null;
                }
                ActionHandler.updateTree((Entity)node.refs[1]);
                break;
            case 221:
                GameEngine.refresh(node);
                break;
            case 228:
                if (((Entity)node.refs[21]) != null) {
                    FormLayout.setParent(null, ((Entity)node.refs[21]));
                    node.refs[21] = null;
                }
                if (((Entity)node.refs[13]) != null) {
                    FormLayout.setParent(null, ((Entity)node.refs[13]));
                    GameEngine.detachFromChain(null, (Entity)node.refs[13]);
                    node.refs[13] = null;
                }
                if (((Entity)node.refs[14]) != null) {
                    FormLayout.setParent(null, ((Entity)node.refs[14]));
                    GameEngine.detachFromChain(null, (Entity)node.refs[14]);
                    node.refs[14] = null;
                }
                if (((Entity)node.refs[17]) != null) {
                    FormLayout.setParent(null, ((Entity)node.refs[17]));
                    node.refs[17] = null;
                }
                if (((Entity)node.refs[15]) != null) {
                    node.refs[15] = null;
                }
                if (((Entity)node.refs[20]) != null) {
                    FormLayout.setParent(null, ((Entity)node.refs[20]));
                    node.refs[20] = null;
                }
                if (((Entity)node.refs[2]) != null) {
                    FormLayout.setParent(null, ((Entity)node.refs[2]));
                    node.refs[2] = null;
                }
                ActionHandler.updateTree((Entity)node.refs[1]);
                ActionHandler.updateTree((Entity)node.refs[4]);
                ActionHandler.updateTree((Entity)node.refs[5]);
                break;
            default:
                ActionHandler.resetSlot(node);
                break;
        }
    }

    /**
     * Sets up the child nodes and slot arrays of a node according to its type.
     */
    public static void initFrame(final Entity node) {
        // Cases that build child nodes call initFrame on them at once, so the whole subtree is
        // ready for setupHandler. Arrays are created at their final sizes here and filled later,
        // by setupHandler or at run time.
        switch (node.extra) {
            case 8 -> {
                // Links to the parent, then also prepares the scene renderer's node
                // (refs[13].refs[0]).
                GameEngine.linkToParent(node);
                Entity focusNode = (Entity) ActionHandler.getRoot().refs[10];
                Entity formNode = (Entity) focusNode.refs[13];
                Entity selectNode = (Entity) formNode.refs[0];
                initFrame(selectNode);
            }
            case 65 -> {
                node.refs[1] = createItem(0x40008);
                node.refs[4] = new Entity[4];
                for (int i = 0; i < ((Entity[]) node.refs[4]).length; i++) {
                    ((Entity[]) node.refs[4])[i] = null;
                }
                node.refs[5] = new Entity[4];
                for (int i = 0; i < ((Entity[]) node.refs[5]).length; i++) {
                    ((Entity[]) node.refs[5])[i] = null;
                }
                node.refs[2] = new Entity(158);
            }
            case 185 -> {
                node.refs[0] = createItem(0x8001);
            }
            case 154 -> {
                node.refs[5] = new Entity(101);
            }
            case 64 -> {
                node.refs[1] = createItem(0x28005);
                node.refs[3] = new boolean[4];
                for (int i = 0; i < ((boolean[]) node.refs[3]).length; i++) {
                    ((boolean[]) node.refs[3])[i] = false;
                }
            }
            case 125 -> {
                // no frame work needed
            }
            case 48 -> {
                node.refs[1] = createItem(0x15002A);
                node.refs[7] = new Entity[8];
                for (int i = 0; i < ((Entity[]) node.refs[7]).length; i++) {
                    ((Entity[]) node.refs[7])[i] = null;
                }
            }
            case 83 -> {
                node.refs[1] = createItem(0x6800D);
                node.refs[7] = new int[3];
                // All three entries of refs[7] start at 1, so countFreeSlots gives 0 and
                // getCycleMode lets values[0] reach 0..2; resetFlags later sets them to 0.
                for (int i = 0; i < 3; i++) {
                    ((int[]) node.refs[7])[i] = 1;
                }
                node.refs[6] = new int[3];
                for (int i = 0; i < 3; i++) {
                    ((int[]) node.refs[6])[i] = 0;
                }
            }
            case 30 -> {
                GameEngine.linkToParent(node);
                // The item code comes from CodeTable for values[5].
                node.refs[16] = createItem(CodeTable.getCodeValue(node.values[5]));
            }
            case 201 -> {
                node.refs[1] = createItem(0x5800B);
            }
            case 2 -> {
                node.refs[1] = createItem(0x30006);
            }
            case 15 -> {
                node.refs[1] = createItem(0x15802B);
                node.refs[4] = new Entity[9];
                for (int i = 0; i < ((Entity[]) node.refs[4]).length; i++) {
                    ((Entity[]) node.refs[4])[i] = null;
                }
                node.refs[3] = new byte[18][];
                for (int i = 0; i < ((byte[][]) node.refs[3]).length; i++) {
                    ((byte[][]) node.refs[3])[i] = null;
                }
            }
            case 34 -> {
                node.refs[1] = createItem(0xC8019);
                node.refs[4] = new Entity[6];
                for (int i = 0; i < ((Entity[]) node.refs[4]).length; i++) {
                    ((Entity[]) node.refs[4])[i] = null;
                }
                node.refs[3] = new byte[12][];
                for (int i = 0; i < ((byte[][]) node.refs[3]).length; i++) {
                    ((byte[][]) node.refs[3])[i] = null;
                }
            }
            case 206 -> {
                GameEngine.linkToParent(node);
            }
            case 17 -> {
                GameEngine.linkToParent(node);
            }
            case 16 -> {
                GameEngine.linkToParent(node);
            }
            case 29 -> {
                GameEngine.linkToParent(node);
            }
            case 39 -> {
                GameEngine.linkToParent(node);
                node.refs[15] = new Entity(node, 146);
                initFrame((Entity) node.refs[15]);
            }
            case 221 -> {
                GameEngine.linkToOwner(node);
            }
            case 37 -> {
                GameEngine.linkToOwner(node);
            }
            case 124 -> {
                node.refs[1] = createItem(0x7800F);
            }
            case 98 -> {
                node.refs[1] = createItem(0x7800F);
            }
            case 131 -> {
                GameEngine.linkToOwner(node);
                // Builds a kind-2 child in refs[14] and a kind-111 child in refs[15], tied to the
                // parent node of the scene's refs[12]; releaseSlots kind 131 releases both.
                node.refs[14] = new Entity(node, 2);
                initFrame((Entity) node.refs[14]);
                Entity focusNode = (Entity) ActionHandler.getRoot().refs[10];
                Entity formNode = (Entity) focusNode.refs[12];
                Entity parentIndex = GameEngine.getParentNode(formNode);
                node.refs[15] = new Entity(node, parentIndex, 111);
                initFrame((Entity) node.refs[15]);
            }
            case 161 -> {
                GameEngine.linkToParent(node);
                node.refs[10] = new Entity(node, 146);
                initFrame((Entity) node.refs[10]);
            }
            case 126 -> {
                GameEngine.linkToParent(node);
                node.refs[10] = new Entity(node, 124);
                initFrame((Entity) node.refs[10]);
                node.refs[13] = new Entity[3];
                for (int i = 0; i < ((Entity[]) node.refs[13]).length; i++) {
                    ((Entity[]) node.refs[13])[i] = null;
                }
                node.refs[11] = new Entity[3];
                for (int i = 0; i < ((Entity[]) node.refs[11]).length; i++) {
                    ((Entity[]) node.refs[11])[i] = null;
                }
                node.refs[12] = new Entity[4];
                for (int i = 0; i < ((Entity[]) node.refs[12]).length; i++) {
                    ((Entity[]) node.refs[12])[i] = null;
                }
                node.refs[15] = new Entity[4];
                for (int i = 0; i < ((Entity[]) node.refs[15]).length; i++) {
                    ((Entity[]) node.refs[15])[i] = null;
                }
            }
            case 166 -> {
                GameEngine.linkToOwner(node);
                Entity viewNode = new Entity(node,
                        GameEngine.getParentNode((Entity) ((Entity) ActionHandler.getRoot().refs[10]).refs[12]), 149);
                node.refs[14] = viewNode;
                initFrame((Entity) node.refs[14]);
            }
            case 193 -> {
                // Builds five children: kinds 64, 2 and 83 in refs[14], refs[15] and refs[18], a
                // kind-167 map view in refs[16], and refs[17] made from the start index and index
                // of refs[12]'s primary child.
                GameEngine.linkToOwner(node);
                node.refs[14] = new Entity(node, 64);
                initFrame((Entity) node.refs[14]);
                node.refs[15] = new Entity(node, 2);
                initFrame((Entity) node.refs[15]);
                node.refs[18] = new Entity(node, 83);
                initFrame((Entity) node.refs[18]);
                Entity controlNode = new Entity(node,
                        GameEngine.getParentNode((Entity) ((Entity) ActionHandler.getRoot().refs[10]).refs[12]), 167);
                node.refs[16] = controlNode;
                initFrame((Entity) node.refs[16]);
                Entity boxNode = FormLayout.getPrimaryChild((Entity) ((Entity) ActionHandler.getRoot().refs[10]).refs[12]);
                int columnIndex = FormLayout.getStartIndex(boxNode);
                int rowIndex = ActionHandler.getIndex(boxNode);
                node.refs[17] = new Entity(node, columnIndex, rowIndex);
                initFrame((Entity) node.refs[17]);
            }
            case 86 -> {
                GameEngine.linkToOwner(node);
            }
            case 18 -> {
                GameEngine.linkToOwner(node);
            }
            case 78 -> {
                node.refs[0] = createItem(0x0);
            }
            case 111, 149 -> {
                // Builds twelve kind-228 cells under refs[3], a kind-15 node in refs[18] and a
                // kind-65 node in refs[17]. refs[24] gets one slot per grid cell, values[3] times
                // values[0] of refs[5].
                initArrays(node);
                node.refs[19] = createItem(0x5000A);
                node.refs[16] = new Entity[12];
                for (int i = 0; i < ((Entity[]) node.refs[16]).length; i++) {
                    ((Entity[]) node.refs[16])[i] = null;
                }
                for (int i = 0; i < 12; i++) {
                    ((Entity[]) node.refs[16])[i] = new Entity((Entity) node.refs[3], 228);
                    initFrame(((Entity[]) node.refs[16])[i]);

                }
                node.refs[18] = new Entity((Entity) node.refs[3], 15);
                initFrame((Entity) node.refs[18]);
                node.refs[17] = new Entity((Entity) node.refs[3], 65);
                initFrame((Entity) node.refs[17]);
                node.refs[24] = new Entity[(((Entity) node.refs[5]).values[3] * ((Entity) node.refs[5]).values[0])];
                for (int i = 0; i < ((Entity[]) node.refs[24]).length; i++) {
                    ((Entity[]) node.refs[24])[i] = null;
                }
                node.refs[21] = new Entity(101);
                node.refs[20] = createItem(0x88011);
                node.refs[25] = new Entity[4];
                for (int i = 0; i < ((Entity[]) node.refs[25]).length; i++) {
                    ((Entity[]) node.refs[25])[i] = null;
                }
            }
            case 167 -> {
                initArrays(node);
                node.refs[17] = createItem(0x5000A0);
                // refs[8], refs[24] and refs[19] are sized by the grid. refs[19] holds the path
                // markers that addMarker adds, refs[23] the four direction nodes, and refs[27] and
                // refs[30] twelve cells each.
                int size = (((Entity) node.refs[5]).values[3] * ((Entity) node.refs[5]).values[0]);
                node.refs[8] = new Entity[size];
                for (int i = 0; i < ((Entity[]) node.refs[8]).length; i++) {
                    ((Entity[]) node.refs[8])[i] = null;
                }
                node.refs[30] = new Entity[12];
                for (int i = 0; i < ((Entity[]) node.refs[30]).length; i++) {
                    ((Entity[]) node.refs[30])[i] = null;
                }
                node.refs[27] = new Entity[12];
                for (int i = 0; i < ((Entity[]) node.refs[27]).length; i++) {
                    ((Entity[]) node.refs[27])[i] = null;
                }
                node.refs[24] = new Entity[size];
                for (int i = 0; i < ((Entity[]) node.refs[24]).length; i++) {
                    ((Entity[]) node.refs[24])[i] = null;
                }
                node.refs[19] = new Entity[size];
                for (int i = 0; i < ((Entity[]) node.refs[19]).length; i++) {
                    ((Entity[]) node.refs[19])[i] = null;
                }
                node.refs[23] = new Entity[4];
                for (int i = 0; i < ((Entity[]) node.refs[23]).length; i++) {
                    ((Entity[]) node.refs[23])[i] = null;
                }

            }
            case 146 -> {
                node.refs[1] = createItem(0x38007);
                node.refs[3] = new Entity((Entity) node.refs[0], 65);
                initFrame((Entity) node.refs[3]);
            }
            case 147 -> {
                initArrays(node);
            }
            case 143 -> {
                int topicIndex = node.values[0];
                int titleId = 0xaf;
                // Topic indexes 0..7 pick the item code; any other index keeps the default.
                switch (topicIndex) {
                    case 0 -> titleId = 0xD001A;
                    case 1 -> titleId = 0xE001C;
                    case 2 -> titleId = 0xF001E;
                    case 3 -> titleId = 0x100020;
                    case 4 -> titleId = 0x110022;
                    case 5 -> titleId = 0x120024;
                    case 6 -> titleId = 0x130026;
                    case 7 -> titleId = 0x140028;
                }
                node.refs[1] = createItem(titleId);
                // The optional item refs[7] is made only for a values[5] below 6 other than -1;
                // releaseSlots and setupHandler check it for null.
                if (node.values[5] < 6 && node.values[5] != -1) {
                    node.refs[7] = createItem(CodeTable.getCodeValue(node.values[5]));
                }
                node.refs[6] = createItem(0x80010);
                node.refs[4] = new Entity((Entity) node.refs[3], 48);
                initFrame((Entity) node.refs[4]);
                node.refs[5] = new Entity((Entity) node.refs[3], 65);
                initFrame((Entity) node.refs[5]);
            }
            case 177 -> {
                GameEngine.linkToParent(node);
                node.refs[15] = new Entity(node, 146);
                initFrame((Entity) node.refs[15]);
            }
            case 144 -> {
                GameEngine.linkToParent(node);
                node.refs[11] = new Entity(node, 124);
                initFrame((Entity) node.refs[11]);
                node.refs[10] = new Entity(node, 146);
                initFrame((Entity) node.refs[10]);
            }
            case 150 -> {
                int familyIndex = node.values[0];
                int memberIndex = node.values[1];
                int dateId = 0x2F805F;
                // Families 0 and 1 use one code each whatever the member. Families 3..11 pick by
                // member 2, member 1 or any other member. Family 2 changes the default only for
                // members 1 and 2. Other families keep the default.
                switch (familyIndex) {
                    case 0 -> dateId = 0x2D805B;
                    case 1 -> dateId = 0x2E805D;
                    case 2 -> {
                        if (memberIndex == 2) {
                            dateId = 0x318063;
                        } else if (memberIndex == 1) {
                            dateId = 0x308061;
                        }
                    }
                    case 3 -> {
                        if (memberIndex == 2) {
                            dateId = 0x348069;
                        } else if (memberIndex == 1) {
                            dateId = 0x338067;
                        } else {
                            dateId = 0x328065;
                        }
                    }
                    case 4 -> {
                        if (memberIndex == 2) {
                            dateId = 0x37806F;
                        } else if (memberIndex == 1) {
                            dateId = 0x36806D;
                        } else {
                            dateId = 0x35806B;
                        }
                    }
                    case 5 -> {
                        if (memberIndex == 2) {
                            dateId = 0x3A8075;
                        } else if (memberIndex == 1) {
                            dateId = 0x398073;
                        } else {
                            dateId = 0x388071;
                        }
                    }
                    case 6 -> {
                        if (memberIndex == 2) {
                            dateId = 0x3D807B;
                        } else if (memberIndex == 1) {
                            dateId = 0x3C8079;
                        } else {
                            dateId = 0x3B8077;
                        }
                    }
                    case 7 -> {
                        if (memberIndex == 2) {
                            dateId = 0x408081;
                        } else if (memberIndex == 1) {
                            dateId = 0x3F807F;
                        } else {
                            dateId = 0x3E807D;
                        }
                    }
                    case 8 -> {
                        if (memberIndex == 2) {
                            dateId = 0x438087;
                        } else if (memberIndex == 1) {
                            dateId = 0x428085;
                        } else {
                            dateId = 0x418083;
                        }
                    }
                    case 9 -> {
                        if (memberIndex == 2) {
                            dateId = 0x46808D;
                        } else if (memberIndex == 1) {
                            dateId = 0x45808B;
                        } else {
                            dateId = 0x448089;
                        }
                    }
                    case 10 -> {
                        if (memberIndex == 2) {
                            dateId = 0x498093;
                        } else if (memberIndex == 1) {
                            dateId = 0x488091;
                        } else {
                            dateId = 0x47808F;
                        }
                    }
                    case 11 -> {
                        if (memberIndex == 2) {
                            dateId = 0x4C8099;
                        } else if (memberIndex == 1) {
                            dateId = 0x4B8097;
                        } else {
                            dateId = 0x4A8095;
                        }
                    }
                }
                node.refs[0] = createItem(dateId);
            }
            case 228 -> {
                // Makes three items (refs[1], refs[4], refs[5]) whose records setupHandler kind
                // 228 reads, plus a kind-158 display and two kind-207 nodes.
                node.refs[1] = createItem(0x5000A0);
                node.refs[4] = createItem(0x290052);
                node.refs[5] = createItem(0x88011);
                node.refs[2] = new Entity(158);
                node.refs[13] = new Entity(207);
                node.refs[14] = new Entity(207);
            }
            default -> GameEngine.linkToParent(node);
        }
    }

    public static int getSlot(final Entity title) {
        // Counterpart of setValue: kind 192 keeps the value in values[0], and other kinds keep it
        // at slot 3 of refs[0].
        if (title.extra != 192) {
            int[] couples = (int[]) (title.refs[0]);
            return (couples[3]);
        }
        return title.values[0];
    }

	public static final void readNode( final Entity entity, final Entity schema ) {
		int readOffsets;
		// Fills schema from the stream entity according to schema's kind; kinds without a case
		// read only the base fields.
		switch ( schema.extra ) {

			case 23:
				GameEngine.readSpriteHeader( entity, schema );
				return;

			case 35:
				// Reads an embedded image node and copies its counter and phase. schema's image is
				// loaded from that node's bytes with a key read next, and loadKeyAndClear then
				// drops schema's refs[0].
				Entity tmpHandler = ( Entity ) ActionHandler.readValue( ( byte ) -20, true, false, entity );
				schema.counter = tmpHandler.counter;
				schema.phase = tmpHandler.phase;
				loadKeyAndClear( tmpHandler, ( byte[] ) ActionHandler.readValue( ( byte ) 33, false, false, entity ), schema );
				schema.refs[2] = tmpHandler;
				return;

			case 54:
	    		// The count comes first, then that many ints as 4 × count raw bytes from the
	    		// underlying stream refs[1].
	    		schema.values[ 1 ] = GameEngine.readInt( entity );
                byte[] arr = new byte[ 4 * schema.values[1] ];
				GameEngine.readStream( arr, 0, 4*schema.values[ 1 ], ( Entity ) entity.refs[1] );
                int[] intarr = new int[ schema.values[1] ];
                // four bytes per value, big-endian
                for (int i = 0, limit = 4*schema.values[ 1 ]; i < limit;) {
                    // Example: bytes 00 00 01 02 give 258; only the first byte keeps its sign.
                    intarr[ i/4 ] = ( ( ( ( arr[ i++ ] << 24 ) | ( ( arr[ i++ ] & 0xff ) << 16) | ( ( arr[ i++ ] & 0xff ) << 8 ) | ( ( arr[ i++ ] & 0xff ) ) ) ) );
                }
                schema.refs[ 0 ] = intarr;
				return;

			case 75:
				schema.values[ 2 ] = GameEngine.readInt( entity );
				schema.counter = ( short ) ( readBoolean( entity ) ? 1 : 0 );
				schema.values[ 1 ] = GameEngine.readInt( entity );
				// The vector in refs[0] is reused: it is emptied and refilled with itemCount75
				// nodes read in order, after which phase returns to 0.
				Vector vc75 = ( ( Vector ) schema.refs[0] );
				int itemCount75 = GameEngine.readInt( entity );
				vc75.removeAllElements();
    		    vc75.ensureCapacity( itemCount75 );
				for ( int i75 = 0; i75 < itemCount75; i75++ ) {
					vc75.addElement( ( Entity ) ActionHandler.readValue( ( byte ) -1, true, false, entity ) );
				}
				schema.phase = 0;
				return;

			case 93:
				schema.refs[1] = (short[]) ActionHandler.readValue( ( byte ) 52, false, false, entity );
				schema.refs[0] = ( Entity ) ActionHandler.readValue( ( byte ) -20, true, false, entity );
				return;

			case 99:
					readPanel( entity, schema );
					schema.refs[2] = ( short[] ) ActionHandler.readValue( ( byte ) 89, false, false, entity );
					return;

			case 101:
					GameEngine.readSpriteHeader( entity, schema );
				FormLayout.applyShortData( entity, ( short[] ) ( schema.refs[2] ) );
				return;

			case 113:
					ActionHandler.readBaseFields( entity, schema );
				schema.refs[4] = (Entity)ActionHandler.readValue( ( byte ) -58, true, false, entity );
				schema.flags[ 1 ] = ( short ) ( readBoolean( entity )? 1: 0 );
				schema.flags[ 4 ] = FormLayout.readByte( entity );
				schema.flags[ 5 ] = ActionHandler.readUnsignedByte( entity );
				return;

			case 116:
				// A kind-117 child keeps the MIME type picked by the code in its refs[1]; codes
				// without a type, and anything above 12, get "Undefined". The child then reads its
				// own data through the kind-117 case.
				schema.refs[0] = new Entity( 117 );
				switch ( GameEngine.readInt( entity ) )
				{
					case 0:
						( ( Entity ) schema.refs[0] ).refs[1] = "audio/x-wav";
						break;
					case 1:
						( ( Entity ) schema.refs[0] ).refs[1] = "audio/midi";
						break;
					case 2:
						( ( Entity ) schema.refs[0] ).refs[1] = "Undefined";
						break;
					case 3:
						( ( Entity ) schema.refs[0] ).refs[1] = "";
						break;
					case 4:
						( ( Entity ) schema.refs[0] ).refs[1] = "audio/aac";
						break;
					case 5:
						( ( Entity ) schema.refs[0] ).refs[1] = "audio/x-tone-seq";
						break;
					case 6:
						( ( Entity ) schema.refs[0] ).refs[1] = "application/x-smaf";
						break;
					case 7:
						( ( Entity ) schema.refs[0] ).refs[1] = "text/x-imelody";
						break;
					case 8:
						( ( Entity ) schema.refs[0] ).refs[1] = "audio/mpeg";
						break;
					case 9:
						( ( Entity ) schema.refs[0] ).refs[1] = "Undefined";
						break;
					case 10:
						( ( Entity ) schema.refs[0] ).refs[1] = "audio/amr";
						break;
					case 11:
						( ( Entity ) schema.refs[0] ).refs[1] = "Undefined";
						break;
					case 12:
						( ( Entity ) schema.refs[0] ).refs[1] = "Undefined";
						break;
					default:
						( ( Entity ) schema.refs[0] ).refs[1] = "Undefined";
						break;
				}
				readNode( entity, (Entity) schema.refs[0] );
				return;

			case 117:
				byte[] tmp = null;
				// The length read is passed to allocateBytes together with the stream.
				schema.refs[0] = (Object)FormLayout.allocateBytes( GameEngine.readInt( entity ), entity );
				return;

			case 129:
				// When the first node read is of a kind derived from 169, its short table becomes
				// refs[1] of the second node. The optional nodes refs[3] and refs[2] are each
				// followed by two bytes, which are read only when the node is present.
				schema.refs[4] = (Entity)ActionHandler.readValue( ( byte ) -90, true, false, entity );
				schema.refs[0] = (Entity)ActionHandler.readValue( ( byte ) 37, true, false, entity );
				if ( Entity.class.isInstance(schema.refs[4]) && isAncestor( ( ( Entity ) schema.refs[4] ).extra, ( short ) 169 ) ) {
					( ( Entity ) schema.refs[0] ).refs[1] = ( short[]) ( ( Entity ) schema.refs[4] ).refs[2];
				}
				schema.refs[1] = (Entity)ActionHandler.readValue( ( byte ) -58, true, false, entity );
				schema.refs[3] = (Entity)ActionHandler.readValue( ( byte ) -58, true, false, entity );
				if ( schema.refs[3] != null ) {
				    schema.limit = FormLayout.readByte( entity );
					schema.maxValue = FormLayout.readByte( entity );
				}
				schema.refs[2] = (Entity)ActionHandler.readValue( ( byte ) -58, true, false, entity );
				if ( schema.refs[2] != null ) {
					schema.phase = FormLayout.readByte( entity );
					schema.counter = FormLayout.readByte( entity );
				}
				return;

			case 169:
				// Header bytes go into refs[0], then phase pairs of ints into refs[1], then a
				// short table into refs[2]. findEntryIndex binary-searches the pairs, so the
				// stream must list them in ascending id order.
				schema.refs[0] = ( byte[] ) ActionHandler.readValue( ( byte ) 33, false, false, entity );
				schema.phase = ( short ) GameEngine.readInt( entity );
				schema.refs[1] = new int[ schema.phase ][ 2 ];
				for ( int pair = 0; pair < schema.phase; pair++ ) {
					( ( int[][] ) schema.refs[1] )[ pair ][ 0 ] = GameEngine.readInt( entity );
					( ( int[][] ) schema.refs[1] )[ pair ][ 1 ] = GameEngine.readInt( entity );
				}
				schema.refs[2] = ( short[] ) ActionHandler.readValue( ( byte ) 52, false, false, entity );
				return;

			case 138:
					readOffsets = 0;

				// Assembles one byte array from stream pieces and loads it as the image. The array
				// holds formId - 3 + offsetsSectionLen bytes; for example, streamLen 100, streamId
				// 2 and decodeId 0 give readOffsets 18, offsetsSectionLen 51 and 148 bytes.
				int streamLen = GameEngine.readInt( entity );
				int formId = streamLen;
				int offsetsSectionLen = 33;
				short streamId = ActionHandler.readUnsignedByte( entity );
				short decodeId = ActionHandler.readUnsignedByte( entity );
				boolean tmp138 = readBoolean( entity );
				readOffsets = streamId * 3;
				if ( streamId > 0 ) {
					readOffsets += 12;
					offsetsSectionLen = 33 + readOffsets;
				}

			    // A decode section adds decodeId + 12 bytes to the tail and takes decodeId + 4 out
			    // of the main part.
			    if ( decodeId > 0 ) {
					offsetsSectionLen += decodeId + 12;
					formId = streamLen - ( decodeId + 4 );
				}

				// the image is assembled from fixed header pieces and sections copied from the stream
                byte[] imageBytes = new byte[ 4 + formId - 21 + 10 + 4 + offsetsSectionLen ];
                int writePtr = 0;
                writePtr = GameEngine.writeChars( "", imageBytes, writePtr );
                writePtr = ActionHandler.writeBytes( entity, 17, imageBytes, writePtr );
                // readOffsets bytes are skipped in the array, not read from the stream, so they
                // keep the array's zero fill.
                writePtr += readOffsets;

				if ( decodeId > 0 ) {
					// The decode section starts with four bytes: two zeros, then decodeId in
					// big-endian order.
					imageBytes[ writePtr++ ] = 0;
					imageBytes[ writePtr++ ] = 0;
					imageBytes[ writePtr++ ] = ( byte ) ( decodeId >>> 8 );
					imageBytes[ writePtr++ ] = ( byte ) ( decodeId & 0xff );
					writePtr = GameEngine.writeChars( "", imageBytes, writePtr );
					writePtr = ActionHandler.writeBytes( entity, decodeId + 4, imageBytes, writePtr );
				}

                writePtr = ActionHandler.writeBytes( entity, 4, imageBytes, writePtr );
                writePtr = GameEngine.writeChars( "", imageBytes, writePtr );
                writePtr = ActionHandler.writeBytes( entity, formId - 21, imageBytes, writePtr );
				writePtr = GameEngine.writeChars( "", imageBytes, writePtr );

				GameEngine.loadImage( imageBytes, ( byte[] ) ActionHandler.readValue( ( byte ) 33, false, false, entity ), schema );
				// The assembled bytes are kept in refs[0] only when the flag read earlier is set.
				schema.refs[0] = ( tmp138 )? ( imageBytes ): ( null );
				return;

			case 156:
				readPanel( entity, schema );
				return;

			case 173:
				ActionHandler.readContainer( entity, schema );
				int sel173 = GameEngine.readInt( entity );
				schema.flags[ 3 ] = FormLayout.readByte( entity );
				// A negative index read leaves the selection as it was.
				if ( sel173 >= 0 ) {
					FormLayout.setIndex( sel173, false, schema );
				}
				return;

			case 195:
				// refs[2] is cleared before the frame fields are read; selectPage then sets it to
				// the page numbered by the int read last.
				schema.refs[2] = null;
				readFrame( entity, schema );
				schema.refs[3] = ( Entity ) ActionHandler.readValue( ( byte ) 37, true, false, entity );
				schema.values[ 0 ] = GameEngine.readInt( entity );
				selectPage( schema.values[ 0 ], schema );
				return;

			case 207:
					readFrame( entity, schema );
				return;

			case 222:
				ActionHandler.readContainer( entity, schema );
				return;

			case 227:
				// Reads a text node: its text (refs[6]) and length (values[0]), its first image
				// (refs[3]) and, when there is more than one, every image in refs[4] with the
				// first one shown. parseMarkupTags and resolveField work on these same slots.
				GameEngine.readSpriteHeader( entity, schema );
				schema.refs[6] = null;
				schema.refs[6] = ( TextBuffer ) ActionHandler.readValue( ( byte ) 35, false, false, entity );
				schema.values[ 0 ] = FormLayout.stringLength( ( ( TextBuffer ) schema.refs[6] ).chars );
				schema.refs[3] = ( Entity ) ActionHandler.readValue( ( byte ) 36, false, false, entity );
				schema.flags[ 0 ] = FormLayout.readByte( entity );
				int imageCount = ActionHandler.readUnsignedByte( entity );
				if ( imageCount > 1 ) {
					Entity[] images = new Entity[imageCount];
					schema.refs[4] = images;
					images[0] = (Entity) schema.refs[3];
					for ( int i = 1; i < imageCount; i++ ) {
						images[i] = ( Entity ) ActionHandler.readValue( ( byte ) 36, false, false, entity );
					}

					initFrames(schema);
				}
				// levelCode records whether copyBuffer ran. selectBlock uses it to choose between
				// refs[5] and refs[6].
				schema.levelCode = ( short ) ( readBoolean( entity )? 1: 0 );
				if ( schema.levelCode != 0 ) {
					GameEngine.copyBuffer( schema );
				}
				imageCount = ActionHandler.readUnsignedByte( entity );
				schema.index = ( short ) ( readBoolean( entity )? 1: 0 );
				GameEngine.breakLines( schema );
				return;

			default:
				ActionHandler.readBaseFields( entity, schema );
				return;
		}
	}

	public static final void reattach( final Entity entity, final Entity schema ) {
		// Only a list whose head (refs[3]) and tail (refs[2]) differ is changed: entity is
		// unlinked and then put first again with attachNode.
		if ( ( Entity ) schema.refs[2] != ( Entity ) schema.refs[3] ) {
			ActionHandler.unlinkNode( entity, schema );
			attachNode( entity, schema );
		}
	}

	public static final void attachContent( final Entity entity, final Entity schema ) {
		// Places schema's display nodes under entity by kind. Kinds 15 and 34 attach nothing, and
		// kinds without a case add only their display refs[2].
		switch ( schema.extra ) {

            case 15:
            case 34:
                break;

			case 2:
				FormLayout.addChild( entity, ( Entity ) schema.refs[2] );
				FormLayout.onAttached( schema );
				return;

			case 64:
				FormLayout.addChild( entity, ( Entity ) schema.refs[2] );
				GameEngine.initLayout( schema );
				return;

			case 83:
				// The selector starts at option 0 with setMode false, and updateSelection shows
				// only child 0 of its display.
				FormLayout.addChild( entity, ( Entity ) schema.refs[2] );
				FormLayout.setMode( false, schema );
				schema.values[ 0 ] = 0;
				updateSelection( schema );
				return;

			case 48:
				FormLayout.addChild( entity, ( Entity ) schema.refs[2] );
				// The display and both of its parts start disabled.
				GameEngine.setEnabled( false, (Entity)schema.refs[2] );
				GameEngine.setEnabled( false, (Entity)schema.refs[6] );
				GameEngine.setEnabled( false, (Entity)schema.refs[5] );
				return;

			case 124:
			case 98:
				FormLayout.addChild( entity, ( Entity ) schema.refs[2] );
				FormLayout.addChild( entity, ( Entity ) schema.refs[2] );
				schema.values[ 0 ] = 0;
				Entity tmpc124 = (Entity)schema.refs[4];
				// refs[4] sits 20 above the bottom of a 320-high area; a height of 40 gives y 260.
				GameEngine.setPosition( ( short ) 0, (short)( 320 - GameEngine.getHeight( (Entity)schema.refs[4] ) - 20 ), tmpc124 );
				return;

			case 149:
			case 111:
				ActionHandler.attachComposite( entity, schema );
				// The four nodes read into refs[25] go under refs[12] and start disabled, as does
				// the composite itself.
				for ( int i = 0; i < 4; i++ ) {
					FormLayout.addChild( (Entity)schema.refs[12], ( ( Entity[ ] )( schema.refs[25] ) )[i] );
					GameEngine.setEnabled( false, ( ( Entity[ ] )( ( schema.refs[25] ) ) )[i] );
				}
				GameEngine.setEnabled( false, schema );
				return;

			case 143:
				FormLayout.addChild( entity, ( Entity ) schema.refs[2] );
				// Adds the bar refs[2] and a 240-wide kind-101 backing of the same height at the
				// bar's anchor. limit becomes how much wider refs[10] is than refs[2], the same
				// range adjustIndex mode 5 scrolls to.
				schema.refs[9] = new Entity( 101 );
				GameEngine.setPosition( ( short ) 0, ActionHandler.getAnchor( (Entity)schema.refs[2] ), ( Entity ) schema.refs[9] );
				GameEngine.setSize( ( short ) 240, GameEngine.getHeight( (Entity)schema.refs[2] ), ( Entity ) schema.refs[9] );
				FormLayout.addChild( entity, ( Entity ) schema.refs[9] );
				GameEngine.setEnabled( true, (Entity)schema.refs[9] );
				schema.limit = ( short ) ( GameEngine.getWidth( (Entity)schema.refs[10] ) - GameEngine.getWidth( (Entity)schema.refs[2] ) );
				schema.phase = 0;
				if ( (Entity)schema.refs[11] != null ) {
					// refs[11] goes to stateCode plus half its width. When refs[10] is no wider
					// than refs[2], the midpoint of stateCode and counter is used instead; 60 and
					// 100 with a width of 20 give 90.
					short tmpx1 = ( short ) ( schema.stateCode + GameEngine.getWidth( (Entity)schema.refs[11] ) / 2 );
					if ( GameEngine.getWidth( (Entity)schema.refs[10] ) <= GameEngine.getWidth( (Entity)schema.refs[2] ) )
						tmpx1 = ( short ) ( ( schema.stateCode + schema.counter ) / 2 + GameEngine.getWidth( (Entity)schema.refs[11] ) / 2 );
					GameEngine.setPosition( tmpx1, ( short ) ( GameEngine.getHeight( (Entity)schema.refs[2] ) - GameEngine.getHeight( (Entity)schema.refs[11] ) ), (Entity) schema.refs[11] );
				}
				ActionHandler.registerItem( schema );
				FormLayout.addChild( (Entity)schema.refs[2], ( Entity ) schema.refs[12] );
				// refs[12] and refs[13] sit at the same height near the bottom of refs[10]:
				// refs[12] is 5 from the left, and refs[13] is 5 from the right edge of refs[2].
				GameEngine.setPosition( ( short ) 5, ( short ) ( GameEngine.getHeight( (Entity)schema.refs[10] ) - ( GameEngine.getHeight( (Entity)schema.refs[12] ) - 15 + 1 ) )
						, ( Entity ) schema.refs[12] );
				FormLayout.addChild( (Entity)schema.refs[2], ( Entity ) schema.refs[13] );
				GameEngine.setPosition( ( short ) ( GameEngine.getWidth( (Entity)schema.refs[2] ) - GameEngine.getWidth( (Entity)schema.refs[13] ) - 5 ), ( short ) ( GameEngine.getHeight( (Entity)schema.refs[10] ) - ( GameEngine.getHeight( (Entity)schema.refs[13] ) - 15 + 1 ) ), ( Entity ) schema.refs[13] );
				attachContent((Entity)schema.refs[2], (Entity)schema.refs[4]);
				GameEngine.linkChild( (Entity)schema.refs[2], 1, ( Entity ) schema.refs[5] );
				return;

			case 146:
				GameEngine.linkChild( entity, 0, ( Entity ) schema.refs[3] );
				FormLayout.addChild( entity, ( Entity ) schema.refs[2] );
				GameEngine.setEnabled( false, (Entity) schema.refs[2] );
				schema.refs[4] = (Entity) schema.refs[2];
				return;

			case 147:
				ActionHandler.attachComposite( entity, schema );
				return;

			case 228:
				// The display is given levelCode 1. refs[21] is added under entity only when
				// values[2] is nonzero, and the selectors refs[6] and refs[7] take indexes
				// values[0] and values[1].
				FormLayout.addChild( entity, (Entity)schema.refs[2] );
				( ( Entity ) schema.refs[2] ).levelCode = ( short ) 1;
				if ( schema.values[ 2 ] != 0 )
					FormLayout.addChild( entity, (Entity)schema.refs[21] );
				schema.phase = 1;
				FormLayout.setIndex( schema.values[ 0 ], false, ( Entity ) schema.refs[6] );
				FormLayout.setIndex( schema.values[ 1 ], false, ( Entity ) schema.refs[7] );
				FormLayout.addChild( (Entity)schema.refs[21], ( Entity ) schema.refs[11] );
				FormLayout.addChild( (Entity)schema.refs[21], ( Entity ) schema.refs[12] );
				ActionHandler.updateState(false, schema);
				FormLayout.addChild( entity, ( Entity ) schema.refs[20] );
				GameEngine.setEnabled( false, (Entity)schema.refs[19] );
				GameEngine.setEnabled( false, (Entity)schema.refs[9] );
				return;

			case 167:
				// The map panel is 240 by 200 at y 40. refs[11] is sized to the parent of record
				// slot 5's node, and a new kind-207 node goes into refs[21] under refs[28].
				GameEngine.setPosition( ( short ) 0, ( short ) 40, ( Entity ) schema.refs[2] );
				GameEngine.setSize( ( short ) 240, ( short ) 200, ( Entity ) schema.refs[2] );

				Entity params = (Entity) GameEngine.readSlot( 5, (Entity) ( ( Entity ) schema.refs[1] ).refs[0] );
				Entity tmpi = FormLayout.getParent( params );
				FormLayout.addChild( tmpi, (Entity)schema.refs[11] );
				GameEngine.setSize( GameEngine.getWidth( tmpi ), GameEngine.getHeight( tmpi ), ( Entity ) schema.refs[11] );

				ActionHandler.attachComposite( entity, schema );
				FormLayout.addChild( (Entity)schema.refs[2], ( Entity ) schema.refs[29] );
				GameEngine.setEnabled( false, (Entity)schema.refs[29] );

				schema.refs[21] = new Entity( 207 );

				FormLayout.addChild( (Entity)schema.refs[28], (Entity)schema.refs[21] );
				FormLayout.setColor( GameEngine.makeColor( 0, 0, 0 ), ( Entity ) schema.refs[18] );
				GameEngine.setEnabled( false, (Entity)schema.refs[20] );
				return;

			default:
				FormLayout.addChild( entity, ( Entity ) schema.refs[2] );
				return;
		}
	}

	public static final void replacePlaceholder( final TextBuffer text, final int index ) {
		// Replaces the first occurrence of text 179 in text with text 67 + index; for example,
		// index 3 inserts text 70.
		TextBuffer link = new TextBuffer( FormLayout.getText( ( short ) 179 ) );
		insertBytes( GameEngine.indexOfSequence( link, text ), FormLayout.getText( 67 + index ), FormLayout.stringLength( link.chars ), text );
	}

	public static final boolean onKey( final int key, final Entity schema ) {
		// Routes a key to a node of the given kind and its sub-nodes, returning true when
		// something consumed it. Kinds without a case return false.
		boolean consumed = false;
		do {
			switch ( schema.extra ) {
			    case 18:
                case 37:
                case 86:
                case 221:
                    return GameEngine.handleKey( key, schema );
                    
				case 131:
					// Keys 1..4 check options 0..3 of refs[15] while that child's flags[2] and
					// refs[10]'s phase are both clear. Otherwise the key goes to refs[15] when
					// values[5] is 1 and refs[10] is idle, and finally to handleKey.
					consumed = false;
					if ( ( ( Entity ) ( schema.refs[15] ) ).flags[ 2 ] == 0 ) {
						if ( ( ( Entity ) schema.refs[ 10 ] ).phase == 0 ) {
							switch ( key ) {
								case 1:
									GameEngine.checkOption( 0, ( Entity ) ( schema.refs[15] ) );
									consumed = true;
									break;
								case 2:
									GameEngine.checkOption( 1, ( Entity ) ( schema.refs[15] ) );
									consumed = true;
									break;
								case 3:
									GameEngine.checkOption( 2, ( Entity ) ( schema.refs[15] ) );
									consumed = true;
									break;
								case 4:
									GameEngine.checkOption( 3, ( Entity ) ( schema.refs[15] ) );
									consumed = true;
									break;
							}
						}
					}
					if ( !consumed ) {
						if ( ( schema.values[ 5 ] == 1 ) && ( ( ( Entity ) schema.refs[ 10 ] ).phase == 0 ) ) {
							consumed = onKey( key, ( Entity ) ( schema.refs[15] ) );
						}
					}
					if ( !consumed ) {
						consumed = GameEngine.handleKey( key, schema );
					}
					return consumed;
				case 193:
					// Only while refs[19]'s values[1] is 3: the key is tried on refs[10] if it is
					// active, then on refs[19], then on refs[11]; handleKey gets anything left.
					if ( ( ( Entity ) schema.refs[ 19 ] ).values[ 1 ] == 3 ) {
						consumed = false;
						if ( ( ( ( Entity ) schema.refs[ 10 ] ).phase != 0 ) && onKey( key, ( Entity ) schema.refs[ 10 ] ) ) {
							consumed = true;
						}
						if ( !consumed ) {
							consumed = onKey( key, ( Entity ) schema.refs[ 19 ] );
						}
						if ( !consumed ) {
							consumed = onKey( key, ( Entity ) schema.refs[ 11 ] );
						}
					}
					if ( !consumed ) {
						consumed = GameEngine.handleKey( key, schema );
					}
					return consumed;
				case 146:
					consumed = false;
					if ( schema.phase != 0 ) {
						// only keys 1, 2, 5 and 6 are passed on; any other key is swallowed
						if ( key != 1 && key != 2 && key != 5 && key != 6 ) {
							consumed = true;
						} else {
							// Keys are forwarded as command -119 from the display refs[2] to the
							// tree under refs[4], depth first, through forwardKey.
							consumed = forwardKey( ( Entity ) schema.refs[ 2 ], -119, key, ( Entity ) schema.refs[ 4 ] );
						}
					}
					return consumed;
				case 161:
				case 144:
					// The key is tried only on an active refs[10], and nothing else takes it.
					if ( ( ( ( Entity ) schema.refs[ 10 ] ).phase != 0 ) && onKey( key, ( Entity ) ( schema.refs[ 10 ] ) ) ) {
						return true;
					}
					return false;
				case 166:
					// Works like kind 131 but uses refs[14], and a key consumed by one of the
					// children also triggers resolveNode on this node.
					consumed = false;
					if ( ( ( Entity ) ( schema.refs[14] ) ).flags[ 2 ] == 0 ) {
						if ( ( ( Entity ) schema.refs[ 10 ] ).phase == 0 ) {
							switch ( key ) {
								case 1:
									GameEngine.checkOption( 0, ( Entity ) schema.refs[14] );
									consumed = true;
									break;
								case 2:
									GameEngine.checkOption( 1, ( Entity ) schema.refs[14] );
									consumed = true;
									break;
								case 3:
									GameEngine.checkOption( 2, ( Entity ) schema.refs[14] );
									consumed = true;
									break;
								case 4:
									GameEngine.checkOption( 3, ( Entity ) schema.refs[14] );
									consumed = true;
									break;
							}
						}
					}
					if ( !consumed ) {
						consumed = onKey( key, ( Entity ) ( schema.refs[10] ) );
					}
					if ( !consumed ) {
						consumed = onKey( key, ( Entity ) ( schema.refs[14] ) );
					}
					if ( consumed ) {
						ActionHandler.resolveNode( schema );
					}
					if ( !consumed ) {
						consumed = GameEngine.handleKey( key, schema );
					}
					return consumed;
				case 177:
				case 39:
					// These wrappers pass the key on to the node they hold.
					return onKey( key, ( Entity ) schema.refs[ 15 ] );
				case 47:
					return onKey( key, ( Entity ) schema.refs[ 6 ] );
				case 175:
					// While refs[0] is idle, keys 1..4 check options 0..3 of refs[6] and redraw
					// the map path through onOptionChanged.
					if ( ( ( Entity ) schema.refs[ 0 ] ).phase == 0 ) {
						switch ( key ) {
							case 1:
								GameEngine.checkOption( 0, ( ( Entity ) schema.refs[ 6 ] ) );
								onOptionChanged( schema );
								return true;
							case 2:
								GameEngine.checkOption( 1, ( ( Entity ) schema.refs[ 6 ] ) );
								onOptionChanged( schema );
								return true;
							case 3:
								GameEngine.checkOption( 2, ( ( Entity ) schema.refs[ 6 ] ) );
								onOptionChanged( schema );
								return true;
							case 4:
								GameEngine.checkOption( 3, ( ( Entity ) schema.refs[ 6 ] ) );
								onOptionChanged( schema );
								return true;
						}
					}
					return false;
				case 104:
					return onKey( key, ( Entity ) schema.refs[ 5 ] );
				case 149:
				case 111:
					// In cell mode (flags[2] set) the keys step the selected cell values[2] of
					// refs[16]: keys 1 and 2 vertically, keys 3 and 4 horizontally; refreshCell
					// then redraws that cell.
					if ( schema.flags[ 2 ] != 0 ) {
						switch ( key ) {
							case 1:
								FormLayout.stepVertical( false, ( ( Entity[] ) schema.refs[ 16 ] )[ schema.values[ 2 ] ] );
								ActionHandler.refreshCell( schema.values[ 2 ], schema );
								return true;
							case 2:
								FormLayout.stepVertical( true, ( ( Entity[] ) schema.refs[ 16 ] )[ schema.values[ 2 ] ] );
								ActionHandler.refreshCell( schema.values[ 2 ], schema );
								return true;
							case 3:
								GameEngine.stepHorizontal( 1, ( ( Entity[] ) schema.refs[ 16 ] )[ schema.values[ 2 ] ] );
								ActionHandler.refreshCell( schema.values[ 2 ], schema );
								return true;
							case 4:
								GameEngine.stepHorizontal( 2, ( ( Entity[] ) schema.refs[ 16 ] )[ schema.values[ 2 ] ] );
								ActionHandler.refreshCell( schema.values[ 2 ], schema );
								return true;
						}
					}
					return false;
		    	case 83:
	    			consumed = false;
	    			if ( !canCycle( schema ) ) {
	    				return false;
	    			}
	    			// cycles values[0] through 0..2, clamped by the cycle mode
	    			switch ( key ) {
    					case 1:
    					case 2:
	    					boolean forward = ( ( key == 2 )? true: false );
	    					// Trace: cycle mode 2 pins the value at 0; key 1 at 0 stays 0; key 2
	    					// at 2 stays 2; in mode 1, key 2 at 1 stays 1; otherwise the value
	    					// moves by ±1 mod 3, so 1 becomes 2 on key 2. Keys other than 1 and 2
	    					// are not consumed.
	    					if ( ( ( !forward ) && ( schema.values[ 0 ] == 0 ) ) || ( getCycleMode( schema ) == 2 ) ) {
	    						schema.values[ 0 ] = 0;
	    					}
	    					else if ( ( ( forward ) && ( schema.values[ 0 ] == 2 ) ) || ( getCycleMode( schema ) == 2 ) ) {
	    						schema.values[ 0 ] = 2;
	    					}
	    					else {
		    					int delta = ( ( forward )? 1: -1 );
		    					if ( ( forward ) && ( getCycleMode( schema ) == 1 ) &&
		    						( schema.values[ 0 ] == 1 ) ) {
		    						schema.values[ 0 ] = 1;
		    					}
		    					else {
		    						schema.values[ 0 ] = ( schema.values[ 0 ] + delta ) % 3;
		    					}
		    				}
		    				GameEngine.refresh( schema );
		    				consumed = true;
		    				break;
	    			}
	    			break;
			}
			return consumed;
		} while ( false );
	}

	private static final void applySelection( final Entity schema ) {
		// A values[0] of 12 means no selection; any other value selects that entry of refs[4].
		if ( schema.values[ 0 ] != 12 )
			ActionHandler.selectEntry(schema.values[0],(Entity)schema.refs[4] );
	}

    public static void updatePathMove(int value, Entity node) {
        // Kind 167 redraws the path from the piece to cell value on its grid. Kind 147 only
        // updates the map view. Other kinds also store value in the scene's refs[12] counter when
        // it differs from values[2].
        short code = node.extra;
        if (code != 167) {
            if (code != 147) {
                if (node.values[2] != value) {
                    ((Entity) ((Entity) ActionHandler.getRoot().refs[10]).refs[12]).counter = (byte) value;
                }
                GameEngine.updateMapView(value, node);
                return;
            }
            GameEngine.updateMapView(value, node);
            return;
        }
        GameEngine.updateMapView(value, node);
        // The markers from the last draw are detached, and values[5], the marker count that
        // addMarker advances, restarts at 0. The four direction nodes and refs[22] are detached as
        // well.
        if ((Entity[]) node.refs[19] != null) {
            for (int k = 0; k < ((Entity) node.refs[5]).values[3] * ((Entity) node.refs[5]).values[0]; k++) {
                if (((Entity[]) node.refs[19])[k] != null) {
                    FormLayout.setParent(null, ((Entity[]) node.refs[19])[k]);
                    ((Entity[]) node.refs[19])[k] = null;
                }
                node.values[5] = 0;
            }
        }
        if ((Entity[]) node.refs[23] != null) {
            for (int k = 0; k < 4; k++) {
                if (((Entity[]) node.refs[23])[k] != null) {
                    FormLayout.setParent(null, ((Entity[]) node.refs[23])[k]);
                }
            }
        }
        int cellIndex = 0;
        if ((Entity) node.refs[22] != null) {
            FormLayout.setParent(null, (Entity) node.refs[22]);
        }
        // Nothing more is drawn when the start index of refs[12]'s primary child already equals
        // value.
        if (FormLayout.getStartIndex(FormLayout.getPrimaryChild((Entity) ((Entity) ActionHandler.getRoot().refs[10]).refs[12])) != value) {
            Entity node1 = (Entity) node.refs[5];
            int len = FormLayout.getStartIndex(FormLayout.getPrimaryChild((Entity) ((Entity) ActionHandler.getRoot().refs[10]).refs[12]));
            // A kind-12 path search over the grid's link table (refs[5].refs[5]); shortestPath
            // runs only when the search's start differs from that cell.
            Entity node2 = new Entity((int[][]) node1.refs[5], 12);
            int same;
            if (node2.values[0] == len) {
                same = 1;
            } else {
                same = 0;
            }
            if (same == 0) {
                node2.values[0] = len;
                GameEngine.shortestPath(node2);
            }
            // 1000 marks path slots that were not filled
            int[] steps = new int[node2.values[1]];
            for (int n = 0; n < node2.values[1]; n++) {
                steps[n] = 1000;
            }
            // fillPath writes the route from value into steps, and the first 1000 left marks its
            // end. cellIndex becomes the number of steps, which must be at least one and smaller
            // than values[1].
            GameEngine.fillPath(steps, value, 0, node2);
            ActionHandler.releaseState(node2);
            for (; steps[cellIndex] != 1000; cellIndex++) {
            }
            byte prevX = -1;
            byte prevY = -1;
            byte lastX = -1;
            byte lastY = -1;
            int pos = cellIndex;
            Entity ownerNode = (Entity) ((Entity) ActionHandler.getRoot().refs[10]).refs[12];
            // values[6] starts at the last step. While walking back, if it equals the current step
            // and that step has no direction or holds the piece, it moves to the previous step,
            // unless the previous step has a direction, differs from values[2] and does not hold
            // the piece.
            node.values[6] = steps[cellIndex - 1];
            // Walks the links from the path's end back to its start. The link at pos 0 starts from
            // value itself; every other link starts from the step before it.
            do {
                int from;
                if (--pos == 0) {
                    from = value;
                } else {
                    from = steps[pos - 1];
                }
                int prevStep = from;
                int step = steps[pos];
                if (node.values[6] == step && (!GameEngine.hasDirection(step, node) || isVisible(step, ownerNode))) {
                    if (GameEngine.hasDirection(prevStep, node) && prevStep != node.values[2] && !isVisible(prevStep, ownerNode)) {
                        node.values[6] = step;
                    } else {
                        node.values[6] = prevStep;
                    }
                }
                byte prevPrevX = prevX;
                byte prevPrevY = prevY;
                byte startX = GameEngine.linkColumn(step, prevStep, (Entity) node.refs[5]);
                prevX = startX;
                byte startY = ActionHandler.linkRow(step, prevStep, (Entity) node.refs[5]);
                prevY = startY;
                // When this link's start differs from the previous link's end, a joining marker is
                // added. It is straight when the two points share a row or column; otherwise it is
                // an L of two markers whose corner depends on the direction the earlier link came
                // from.
                if ((startX != lastX || startY != lastY) && startX != -1 && startY != -1 && lastX != -1 && lastY != -1) {
                    if (startX != lastX && startY != lastY) {
                        if (prevPrevX == lastX && prevPrevY > lastY || prevPrevX == lastX && prevPrevY < lastY) {
                            addMarker((int) startX, (int) startY, (int) lastX, (int) startY, node);
                            addMarker((int) lastX, (int) lastY, (int) lastX, (int) startY, node);
                        } else {
                            addMarker((int) startX, (int) startY, (int) startX, (int) lastY, node);
                            addMarker((int) lastX, (int) lastY, (int) startX, (int) lastY, node);
                        }
                    } else if (startX != lastX || startY != lastY) {
                        addMarker((int) startX, (int) startY, (int) lastX, (int) lastY, node);
                    }
                }
                byte endX = GameEngine.linkColumn(prevStep, step, (Entity) node.refs[5]);
                lastX = endX;
                byte endY = ActionHandler.linkRow(prevStep, step, (Entity) node.refs[5]);
                lastY = endY;
                addMarker((int) startX, (int) startY, (int) endX, (int) endY, node);
                // At the path's first link one of the four refs[23] nodes is placed according to
                // direction: 0 left, 1 up, 2 right, 3 down. It is shifted half a cell by dx or dy.
                if (pos == 0) {
                    int dirIndex = 1;
                    int dx = 0;
                    int dy = 0;
                    if (endX == startX) {
                        if (endY < startY) {
                            dirIndex = 1;
                            dy = -getUnit(node);
                        } else {
                            dirIndex = 3;
                            dy = getUnit(node);
                        }
                    } else if (endY == startY) {
                        if (endX < startX) {
                            dirIndex = 0;
                            dx = -GameEngine.getSpacing(node);
                        } else {
                            dirIndex = 2;
                            dx = GameEngine.getSpacing(node);
                        }
                    }
                    FormLayout.setParent((Entity) node.refs[12], ((Entity[]) node.refs[23])[dirIndex]);
                    Entity tileNode = ((Entity[]) node.refs[23])[dirIndex];
                    // Example: spacing 20, node width 8, dx -20, endX 3 and mode 10 give x = 60 +
                    // 10 + (20 - 8 - 20) / 2 - 0 = 66.
                    GameEngine.setPosition((short) (endX * GameEngine.getSpacing(node) + node.mode + (GameEngine.getSpacing(node) - GameEngine.getWidth(((Entity[]) node.refs[23])[dirIndex]) + dx) / 2
                            - GameEngine.getWidth(((Entity[]) node.refs[23])[dirIndex]) % 2),
                            (short) (endY * getUnit(node) + node.levelCode + (getUnit(node) - GameEngine.getHeight(((Entity[]) node.refs[23])[dirIndex]) + dy) / 2
                            - GameEngine.getHeight(((Entity[]) node.refs[23])[dirIndex]) % 2), tileNode);
                }
            } while (pos > 0);
            // Unless the map reports completion, refs[22] is centred inside the cell node
            // refs[30][values[2]].
            if (GameEngine.isComplete(node)) {
                FormLayout.setParent(null, (Entity) node.refs[22]);
            } else {
                FormLayout.setParent(((Entity[]) node.refs[30])[node.values[2]], (Entity) node.refs[22]);
                GameEngine.setEnabled(true, (Entity) node.refs[22]);
                Entity tileNode = (Entity) node.refs[22];
                GameEngine.setPosition((short) ((GameEngine.getWidth(((Entity[]) node.refs[30])[node.values[2]]) - GameEngine.getWidth((Entity) node.refs[22])) / 2),
                        (short) ((GameEngine.getHeight(((Entity[]) node.refs[30])[node.values[2]]) - GameEngine.getHeight((Entity) node.refs[22])) / 2), tileNode);
            }
        }
        GameEngine.refresh(node);
    }

    public static void notifyRootChange(boolean flag, Entity node) {
        Entity node1 = node;
        Entity node2;
        // follow the chain to its last node and act only if that is the root
        do {
            node2 = node1;
            node1 = FormLayout.getParent(node1);
        } while (node1 != null);
        if (node2 == ActionHandler.getRoot()) {
            ActionHandler.updateBounds(node);
            FormLayout.broadcastFlag(flag, node);
        }
    }

    public static void executeOpcode(Entity node) {
        // Runs the action of a node by kind. The nested tests check 175, 53, 31, 47, 13, 0, 200,
        // 104 and 9 in that order, and any other kind reaches the innermost branch.
        short code = node.extra;
        if (code != 175) {
            if (code != 53) {
                if (code != 31) {
                    if (code != 47) {
                        if (code != 13) {
                            if (code != 0) {
                                if (code != 200) {
                                    if (code != 104) {
                                        if (code != 9) {
                                            // For any other kind: takes text slot 10 of the node's
                                            // item and replaces each item marker with the text for
                                            // the start cell of refs[12]'s primary child
                                            // (tryPlaceItem loops until none is left). The text is
                                            // shown in refs[3] and refs[1] is activated.
                                            TextBuffer buffer = new TextBuffer(acquireItem(10, node));
                                            int len = FormLayout.getStartIndex(FormLayout.getPrimaryChild((Entity) ((Entity) ActionHandler.getRoot().refs[10]).refs[12]));
                                            while (tryPlaceItem(buffer, len)) {
                                            }
                                            appendIfNotMarker(buffer, (Entity) node.refs[3]);
                                            ActionHandler.setActive(true, (Entity) node.refs[1]);
                                            return;
                                        }
                                        // Kind 9: text slot 11, with containsToken called for the
                                        // primary child's index until it returns false, then shown
                                        // in refs[3].
                                        TextBuffer buffer = new TextBuffer(acquireItem(11, node));
                                        int idx = ActionHandler.getIndex(FormLayout.getPrimaryChild((Entity) ((Entity) ActionHandler.getRoot().refs[10]).refs[12]));
                                        while (ActionHandler.containsToken(buffer, idx)) {
                                        }
                                        appendIfNotMarker(buffer, (Entity) node.refs[3]);
                                        return;
                                    }
                                    // Kind 104: enables children 1..6 of refs[5]'s display and
                                    // fills its three refs[7] entries with 1, leaving no free
                                    // slots so getCycleMode allows 0..2. The slots get codes 2, 91
                                    // and 92, and fixed text 98 is shown in refs[3].
                                    Entity node1 = (Entity) node.refs[5];
                                    for (int k = 0; k < 3; k++) {
                                        GameEngine.setEnabled(true, ActionHandler.getChildAt(2 * k + 2, (Entity) node1.refs[2]));
                                        GameEngine.setEnabled(true, ActionHandler.getChildAt(2 * k + 1, (Entity) node1.refs[2]));
                                    }
                                    Entity node2 = (Entity) node.refs[5];
                                    node2.counter = 0;
                                    node2.limit = 0;
                                    ((int[]) ((Entity) node.refs[5]).refs[7])[0] = 1;
                                    FormLayout.setSlot(0, 2, (Entity) node.refs[5]);
                                    ((int[]) ((Entity) node.refs[5]).refs[7])[1] = 1;
                                    FormLayout.setSlot(1, 91, (Entity) node.refs[5]);
                                    ((int[]) ((Entity) node.refs[5]).refs[7])[2] = 1;
                                    FormLayout.setSlot(2, 92, (Entity) node.refs[5]);
                                    Entity node3 = (Entity) node.refs[3];
                                    moveNode(acquireItemAt(98), node3);
                                    return;
                                }
                                // Kind 200: reads the node's stream through a kind-151 wrapper.
                                // One int is skipped, the total goes to values[0], then a byte
                                // count and that many ints go into refs[2], which gets one extra
                                // zero slot.
                                Entity node1 = new Entity(151);
                                node1.refs[1] = (Entity) node.refs[0];
                                GameEngine.readInt(node1);
                                node.values[0] = 0;
                                int total = GameEngine.readInt(node1);
                                node.values[0] = total;
                                short count = ActionHandler.readUnsignedByte(node1);
                                node.refs[2] = new int[count + 1];
                                for (int k = 0; k < count; k++) {
                                    int entry = GameEngine.readInt(node1);
                                    ((int[]) node.refs[2])[k] = entry;
                                }
                                return;
                            }
                            // Kind 0: the node is stopped (phase 0), its queue drained, values[1]
                            // set to 3 and the node released.
                            node.phase = 0;
                            ActionHandler.drainQueue(node);
                            node.values[1] = 3;
                            FormLayout.releaseNode(node);
                            return;
                        }
                        ((int[]) node.refs[0])[0] = 1;
                        ((int[]) node.refs[0])[1] = 1;
                        ((int[]) node.refs[0])[2] = 1;
                        ((int[]) node.refs[0])[3] = 1;
                        ((int[]) node.refs[0])[4] = 1;
                        ((int[]) node.refs[0])[5] = 1;
                        ((int[]) node.refs[0])[6] = -1;
                        // Kind 13: the six slots above were set to 1 and slot 6 to the -1 end
                        // marker, so values[0] = 6 is the slot count that resetSlots clears.
                        node.values[0] = 6;
                        return;
                    }
                    // Kind 47: works like kind 9 but for the scene's refs[12] resolved through
                    // findNode, followed by updateFlags.
                    TextBuffer buffer = new TextBuffer(acquireItem(11, node));
                    int idx = ActionHandler.getIndex(findNode((Entity) ((Entity) ActionHandler.getRoot().refs[10]).refs[12]));
                    while (ActionHandler.containsToken(buffer, idx)) {
                    }
                    appendIfNotMarker(buffer, (Entity) node.refs[3]);
                    GameEngine.updateFlags(node);
                    return;
                }
                ActionHandler.resolveNode(node);
                return;
            }
            // Kind 53 has no action.
            return;
        }
        // Kind 175: the map is enabled only while the path is drawn from the primary child's start
        // cell and the text is filled, then disabled again.
        GameEngine.setEnabled(true, (Entity) node.refs[6]);
        Entity node1 = (Entity) node.refs[6];
        updatePathMove(FormLayout.getStartIndex(FormLayout.getPrimaryChild((Entity) ((Entity) ActionHandler.getRoot().refs[10]).refs[12])), node1);
        fillTextBlock(node);
        GameEngine.setEnabled(false, (Entity) node.refs[6]);
    }

    public static boolean checkChildren(Entity node) {
        // Reports whether a node and the parts it depends on are ready. Most kinds check the items
        // and children that initFrame made; the default checks refs[5], and a null there counts as
        // not ready.
        switch (node.extra) {
            case 2:
            case 15:
            case 34:
            case 48:
            case 64:
            case 83:
            case 98:
            case 124:
            case 201:
                // These kinds are ready when the item that initFrame made in refs[1] is ready.
                return checkChildren((Entity) node.refs[1]);
            case 8:
                // Kind 8 also needs the scene renderer's node (refs[13].refs[0]), the node
                // initFrame kind 8 prepares.
                if (checkChildren((Entity) ((Entity) ((Entity) ActionHandler.getRoot().refs[10]).refs[13]).refs[0])) {
                    Entity child = (Entity) node.refs[5];
                    if (child != null && checkChildren(child)) {
                        return true;
                    }
                }
                return false;
            case 16:
            case 17:
            case 29:
            case 206: {
                Entity child = (Entity) node.refs[5];
                if (child != null && checkChildren(child)) {
                    return true;
                }
                return false;
            }
            case 18:
            case 37:
            case 86:
            case 221:
                return FormLayout.allChildrenReady(node);
            case 39:
                if (checkChildren((Entity) node.refs[15])) {
                    Entity child = (Entity) node.refs[5];
                    if (child != null && checkChildren(child)) {
                        return true;
                    }
                }
                return false;
            case 65:
            case 125:
                // Ready as soon as refs[2] is set.
                if ((Entity) node.refs[2] != null) {
                    return true;
                }
                return false;
            case 78: {
                Entity child = (Entity) node.refs[0];
                if (child != null && checkChildren(child)) {
                    return true;
                }
                return false;
            }
            case 111:
            case 149:
                if (FormLayout.bothNodesReady(node) && checkChildren((Entity) node.refs[18]) && checkChildren((Entity) node.refs[17]) && checkChildren((Entity) node.refs[19])) {
                    return true;
                }
                return false;
            case 131:
                if (FormLayout.allChildrenReady(node) && checkChildren((Entity) node.refs[14]) && checkChildren((Entity) node.refs[15])) {
                    return true;
                }
                return false;
            case 143:
                if (checkChildren((Entity) node.refs[1]) && checkChildren((Entity) node.refs[4]) && checkChildren((Entity) node.refs[5])) {
                    return true;
                }
                return false;
            case 144: {
                Entity child = (Entity) node.refs[5];
                if (child != null && checkChildren(child) && checkChildren((Entity) node.refs[11]) && checkChildren((Entity) node.refs[10])) {
                    return true;
                }
                return false;
            }
            case 146:
                if (checkChildren((Entity) node.refs[1]) && checkChildren((Entity) node.refs[3])) {
                    return true;
                }
                return false;
            case 147:
            case 167:
                return FormLayout.bothNodesReady(node);
            case 150:
                return checkChildren((Entity) node.refs[0]);
            case 151:
                // A stream node is ready at phase 6, the state continueLoad leaves once every
                // value has been read.
                if ((byte) node.phase == 6) {
                    return true;
                }
                return false;
            case 161:
                if (checkChildren((Entity) node.refs[10])) {
                    Entity child = (Entity) node.refs[5];
                    if (child != null && checkChildren(child)) {
                        return true;
                    }
                }
                return false;
            case 165:
                if ((Entity) node.refs[0] != null && checkChildren((Entity) node.refs[0])) {
                    return true;
                }
                return false;
            case 166:
                if (checkChildren((Entity) node.refs[14]) && FormLayout.allChildrenReady(node)) {
                    return true;
                }
                return false;
            case 177:
                if (checkChildren((Entity) node.refs[15])) {
                    Entity child = (Entity) node.refs[5];
                    if (child != null && checkChildren(child)) {
                        return true;
                    }
                }
                return false;
            case 185: {
                Entity child = (Entity) node.refs[0];
                if (child != null && checkChildren(child)) {
                    return true;
                }
                return false;
            }
            case 193:
                if (FormLayout.allChildrenReady(node) && checkChildren((Entity) node.refs[14]) && checkChildren((Entity) node.refs[15]) && checkChildren((Entity) node.refs[18]) && checkChildren((Entity) node.refs[16])
                        && checkChildren((Entity) node.refs[17])) {
                    return true;
                }
                return false;
            case 228:
                if (checkChildren((Entity) node.refs[1]) && checkChildren((Entity) node.refs[4]) && checkChildren((Entity) node.refs[5])) {
                    return true;
                }
                return false;
            default: {
                Entity child = (Entity) node.refs[5];
                if (child != null && checkChildren(child)) {
                    return true;
                }
                return false;
            }
        }
    }

    public static void adjustCounter(int value, Entity node) {
        // Event 15 clears values[1] and event 17 sets values[0] to 3; other values change nothing.
        if (value == 15) {
            node.values[1] = 0;
            return;
        }
        if (value == 17) {
            node.values[0] = 3;
        }
    }

    private static boolean runCommand(int command, Entity node) {
        // Three stages, each tried only when the one before did not take the command: owner
        // commands (-61, -62), list and binding commands for the node itself, then scene-wide
        // commands. The result tells whether any stage handled it.
        boolean handled = true;
        Entity child = (Entity) node.refs[0];
        if (command == -61) {
            Entity owner = getOwner(child);
            if (owner != null) {
                applyByKind(owner);
            }
        } else if (command == -62) {
            Entity owner = getOwner(child);
            if (owner != null) {
                refreshHighlight(owner);
            }
        } else {
            handled = false;
        }
        boolean handled1 = handled;
        if (!handled) {
            handled1 = true;
            Entity target = (Entity) node.refs[0];
            switch (command) {
                case -75:
                    GameEngine.detach(node);
                    break;
                case -74: {
                    int[] codes = new int[6];
                    codes[0] = -11;
                    codes[1] = -10;
                    codes[2] = -4;
                    codes[3] = -9;
                    codes[4] = -6;
                    codes[5] = 0;
                    // The code list ends at 0, and each code's opcode is appended to refs[0]'s
                    // children. -6 is the exception: it is added only when the counter node's
                    // counter is 2, getLocaleId then also gives 2, and the node's level is 2.
                    for (int k = 0; codes[k] != 0; k++) {
                        if (codes[k] == -6) {
                            Entity counterNode = (Entity) ((Entity) ActionHandler.getRoot().refs[10]).refs[9];
                            short state;
                            if ((state = counterNode.counter) == 2) {
                                state = resolveState();
                            }
                            if (state != 2 || ActionHandler.getLevel(counterNode) != 2) {
                                continue;
                            }
                        }
                        appendChild(GameEngine.getOpcodeFor(codes[k], node), (Entity) node.refs[0]);
                    }
                    // The owner of refs[0] is pushed as a candidate for refs[1] once the list is
                    // built.
                    FormLayout.pushCandidate(getOwner((Entity) node.refs[0]), (Entity) node.refs[1]);
                    break;
                }
                case -73:
                    ActionHandler.skipToIndex(0, target);
                    GameEngine.bindTo(GameEngine.getOpcodeFor(-11, node), node);
                    break;
                case -72: {
                    Entity owner = getOwner((Entity) node.refs[0]);
                    // Owners whose flag code is 35 are not pushed.
                    if (owner != null && GameEngine.getFlagCode(owner) != 35) {
                        FormLayout.pushCandidate(owner, (Entity) node.refs[1]);
                    }
                    break;
                }
                case -60:
                    GameEngine.detach(node);
                    break;
                case -47:
                    ActionHandler.skipToIndex(0, target);
                    break;
                default: {
                    // Any other command is bound when the node has an opcode for it; otherwise the
                    // third stage gets it.
                    Entity owner = GameEngine.getOpcodeFor(command, node);
                    if (owner != null) {
                        GameEngine.bindTo(owner, node);
                        break;
                    }
                    handled1 = false;
                    break;
                }
            }
        }
        if (!handled1) {
            Entity root = ActionHandler.getRoot();
            Entity rootTarget = (Entity) ((Entity) root.refs[10]).refs[16];
            boolean handled2 = true;
            switch (command) {
                case -81: {
                    // -81: with a code set on the renderer's table, it becomes command -32;
                    // without one, frame 0 is applied and command 4 follows.
                    if (getCodeValue((Entity) ((Entity) root.refs[10]).refs[13]) != -1) {
                        handleCommand(-32, node);
                        break;
                    }
                    ActionHandler.applyFrame(0, (Entity) ((Entity) root.refs[10]).refs[13]);
                    handleCommand(4, node);
                    break;
                }
                case -66: {
                    setValue(root);
                    handleCommand(-73, node);
                    break;
                }
                case -65: {
                    ActionHandler.applyFrame(1, (Entity) ((Entity) root.refs[10]).refs[13]);
                    handleCommand(4, node);
                    break;
                }
                case -64: {
                    Entity resetTarget = getOwner((Entity) node.refs[0]);
                    if (resetTarget != null) {
                        ActionHandler.resetNode(resetTarget);
                    }
                    break;
                }
                case -63: {
                    ActionHandler.applyFrame(0, (Entity) ((Entity) root.refs[10]).refs[13]);
                    handleCommand(4, node);
                    break;
                }
                case -59:
                    GameEngine.advance(root);
                    break;
                case -58:
                    // -58 and -57 set the phase of the scene's refs[16] to 0 and 1; -49 and -48
                    // set its mode.
                    rootTarget.phase = 0;
                    break;
                case -57:
                    rootTarget.phase = 1;
                    break;
                case -56:
                    GameEngine.setAllEnabled(false);
                    break;
                case -55:
                    GameEngine.setAllEnabled(true);
                    break;
                case -49:
                    FormLayout.setMode(false, rootTarget);
                    break;
                case -48:
                    FormLayout.setMode(true, rootTarget);
                    break;
                case 6: {
                    // Command 6 resets the renderer, then runs -47 and -11 in that order.
                    resetState((Entity) ((Entity) ActionHandler.getRoot().refs[10]).refs[13]);
                    handleCommand(-47, node);
                    handleCommand(-11, node);
                    break;
                }
                case 54: {
                    ActionHandler.applyFrame(3, (Entity) ((Entity) ActionHandler.getRoot().refs[10]).refs[13]);
                    handleCommand(-73, node);
                    break;
                }
                case 93: {
                    ActionHandler.applyFrame(8, (Entity) ((Entity) ActionHandler.getRoot().refs[10]).refs[13]);
                    handleCommand(4, node);
                    break;
                }
                default:
                    handled2 = false;
                    break;
            }
            handled1 = handled2;
        }
        return handled1;
    }

    public static void finish(Entity node) {
        // Stops refs[0]'s playback, then unbinds its sound through attachChild with a null target.
        ActionHandler.stopPlayback((Entity) node.refs[0]);
        attachChild(null, (Entity) node.refs[0]);
    }

    public static boolean hasFlag(Entity node) {
        // True when phase is nonzero, for kind 228 and every other kind alike.
        if (node.extra != 228) {
            return node.phase != 0;
        }
        return node.phase != 0;
    }

    public static void layoutSixCells(Entity node, int slot, int size, Entity owner) {
        // Works on six consecutive children starting at index size, taken as three (left, right)
        // pairs. With a positive slot, the node takes width slot, each left cell is narrowed to
        // slot minus element 0 of its right partner's size pair, and the right cell moves to x =
        // the left cell's element 0, keeping element 1 of makePair(handle, anchor) as y.
        int next = size + 1;
        Entity node2 = ActionHandler.getChildAt(size, node);
        int next2 = next + 1;
        Entity node3 = ActionHandler.getChildAt(next, node);
        int next3 = next2 + 1;
        Entity node4 = ActionHandler.getChildAt(next2, node);
        int next4 = next3 + 1;
        Entity node5 = ActionHandler.getChildAt(next3, node);
        Entity node6 = ActionHandler.getChildAt(next4, node);
        Entity node7 = ActionHandler.getChildAt(next4 + 1, node);
        if (slot > 0) {
            GameEngine.setSize((short) slot, FormLayout.makePair(GameEngine.getWidth(node), GameEngine.getHeight(node))[1], node);
            GameEngine.setSize((short) (slot - FormLayout.makePair(GameEngine.getWidth(node3), GameEngine.getHeight(node3))[0]), FormLayout.makePair(GameEngine.getWidth(node2), GameEngine.getHeight(node2))[1], node2);
            GameEngine.setPosition(FormLayout.makePair(GameEngine.getWidth(node2), GameEngine.getHeight(node2))[0], FormLayout.makePair(getHandle(node3), ActionHandler.getAnchor(node3))[1], node3);
            GameEngine.setSize((short) (slot - FormLayout.makePair(GameEngine.getWidth(node5), GameEngine.getHeight(node5))[0]), FormLayout.makePair(GameEngine.getWidth(node4), GameEngine.getHeight(node4))[1], node4);
            GameEngine.setPosition(FormLayout.makePair(GameEngine.getWidth(node4), GameEngine.getHeight(node4))[0], FormLayout.makePair(getHandle(node5), ActionHandler.getAnchor(node5))[1], node5);
            GameEngine.setSize((short) (slot - FormLayout.makePair(GameEngine.getWidth(node7), GameEngine.getHeight(node7))[0]), FormLayout.makePair(GameEngine.getWidth(node6), GameEngine.getHeight(node6))[1], node6);
            GameEngine.setPosition(FormLayout.makePair(GameEngine.getWidth(node6), GameEngine.getHeight(node6))[0], FormLayout.makePair(getHandle(node7), ActionHandler.getAnchor(node7))[1], node7);
        }
        // With an owner, each of the six cells gets it as font in refs[3] and is laid out again by
        // loadSimple at its own length.
        if (owner != null) {
            node2.refs[3] = owner;
            loadSimple(node2.values[0], node2);
            node3.refs[3] = owner;
            loadSimple(node3.values[0], node3);
            node4.refs[3] = owner;
            loadSimple(node4.values[0], node4);
            node5.refs[3] = owner;
            loadSimple(node5.values[0], node5);
            node6.refs[3] = owner;
            loadSimple(node6.values[0], node6);
            node7.refs[3] = owner;
            loadSimple(node7.values[0], node7);
        }
    }

    public static String readString(TextBuffer buf, int offset, int count) {
        // Copies count shorts from offset as chars, one per short, without stopping at a zero; for
        // example, offset 2 and count 3 take shorts 2..4.
        char[] chars = new char[count];
        for (int k = 0; k < count; k++) {
            int pos = offset;
            offset++;
            chars[k] = (char) buf.chars[pos];
        }
        return new String(chars);
    }

	public static boolean dispatchCommand(Entity parentTarget, int commandID, int commandArg,
			Entity framework) {
		byte playerAction = 0;
		boolean commandProcessed = false;

		// Handles a command posted to framework by kind. 222 and 173 pass it to
		// FormLayout.handleCommand, with 173 first moving its selection on -124. 196 manages a
		// chain of popups linked through refs[4]. 113 turns -121..-119 with argument 5 into button
		// presses. Other kinds decline.
		switch (framework.extra) {
		case 222:
			commandProcessed = FormLayout.handleCommand(parentTarget, commandID,
					commandArg, framework);
			break;

		case 173:
			/*
			 * If one of the listed children is the item which sent the
			 * command, move the selection to it.
			 */
			if (-124 == commandID) {
				for (int cx = 0; cx < framework.values[1]; ++cx) {
					if (ActionHandler.containsNode(parentTarget, ActionHandler.getChild(cx,
							framework))) {
						FormLayout
								.applyFlags(
										cx,
										(((byte) framework.flags[3] & 0x04) != 0), framework);
						// -111 is posted after the selection moves, the same notice that
						// moveSelection posts.
						GameEngine.postCommand(framework, -111,
								commandArg, framework);
						break;
					}
				}
			}

			commandProcessed = FormLayout.handleCommand(parentTarget, commandID,
					commandArg, framework);
			break;

		case 196:
			switch (commandID) {
			case -118:
				// -118 detaches the target from its parent.
				FormLayout.setParent(null, parentTarget);
				commandProcessed = true;
				break;

			case -117: {
				Entity itemRoot = ActionHandler.getRoot();
				Entity popupRoot;
				Entity popupTarget;
				Entity menuTarget;
				// root.flags[4] holds the pending popup action. 1 replaces the open popup
				// (root.refs[5]) with framework after telling the old one to close (-116); 2
				// detaches the menu target. The action is cleared at the end either way.
				playerAction = (byte) itemRoot.flags[4];

				if (playerAction == 1) {
					menuTarget = (Entity) itemRoot.refs[5];
				} else {
					menuTarget = (Entity) framework.refs[4];
				}

				popupRoot = menuTarget;
				popupTarget = null;

				if (menuTarget != null) {
					// A framework without a parent is placed under the menu target's parent.
					if (FormLayout.getParent(framework) == null)
						popupTarget = FormLayout.getParent(menuTarget);

					if (playerAction == 1) {
						GameEngine.postCommand(popupRoot, -116, -1, framework);
						itemRoot.refs[5] = framework;

					} else if (playerAction == 2) {
						FormLayout.setParent(null, popupRoot);
					}

					if (popupTarget != null)
						FormLayout.setParent(popupTarget, framework);
				}

				itemRoot.values[1] = 0;

				GameEngine.relink(framework, ActionHandler.getRoot());
				itemRoot.flags[4] = 0;
				commandProcessed = true;
				break;
			}

			case -116: {
				Entity current, next;

				// Walks from the target along the refs[4] chain up to framework, cutting each link
				// and posting -118 to every node passed; the target must lead to framework for the
				// walk to end.
				for (current = parentTarget; current != framework; current = next) {
					next = (Entity) current.refs[4];
					current.refs[4] = null;
					GameEngine.postCommand(current, -118, -1, next);
				}

				commandProcessed = true;
				break;
			}

			case -115:

				// -115 with an outer popup (refs[4]) detaches framework and passes the command
				// outward. At the outermost popup, framework becomes the open popup after the old
				// one has been told to close.
				if ((Entity) framework.refs[4] != null) {

					FormLayout.setParent(null, framework);
					GameEngine.postCommand(parentTarget, commandID,
							commandArg, (Entity) framework.refs[4]);

				} else {

					Entity ws;

					ws = ActionHandler.getRoot();
					GameEngine.postCommand((Entity) ws.refs[5],
							-116, -1, framework);
					ws.refs[5] = framework;
					ws.flags[4] = 0;

					ws = ActionHandler.getRoot();
					Entity holder = (Entity) ws.refs[5],
					parent = (Entity) holder.refs[4];

					// When the open popup has an outer one, the root's action becomes 1 and -117
					// with argument -3 goes to that outer popup. Otherwise the open popup is
					// cleared and its holder detached.
					if (parent != null) {
						Entity root = ActionHandler.getRoot();
						root.flags[4] = 1;
						GameEngine.relink(root, ActionHandler.getRoot());
						GameEngine.postCommand((Entity) root.refs[5],
								-117, -3, parent);

					} else {
						GameEngine.relink(ws, ActionHandler.getRoot());
						ws.refs[5] = null;

						FormLayout.setParent(null, holder);
					}

				}

				commandProcessed = true;
				break;

			default:
				commandProcessed = false;
				break;
			}

			break;

		case 113:
			// -121 releases the button and -120 and -119 press it; other commands or arguments are
			// left unhandled.
			if (commandID >= -121 && commandID <= -119 && commandArg == 5) {
				updateFlag(commandID != -121, framework);
				commandProcessed = true;
			}
			break;
		}

		return commandProcessed;
	}

	public static TextBuffer selectBlock(Entity posWs) {
		// Returns refs[5] when levelCode is nonzero and refs[6] otherwise; readNode case 227 sets
		// levelCode when it copies the buffer.
		return (posWs.levelCode != 0) ? (TextBuffer) posWs.refs[5]
				: (TextBuffer) posWs.refs[6];
	}

	public static void renderRun(Entity terminal,
			TextBuffer source,
			short sx, short cy, short textWidth,
			int start, int length, Entity container) {

		// Draws length characters of source from start at (sx, cy) with the font container.refs[4]
		// and its glyph sheet refs[0]. The background refs[1] is painted first, and the optional
		// parts refs[3] and refs[2] afterwards, at offsets kept in limit/maxValue and
		// phase/counter.
		if ((Entity) container.refs[1] != null) {
			Entity rtp = (Entity) container.refs[1];
			Entity top = (Entity) container.refs[4];
			setRelativeBounds(sx, cy, textWidth,
					(short) (((byte[]) top.refs[0])[1] - findStatusByte((Entity) container.refs[4])), rtp);

			FormLayout.paintItem(terminal, (Entity) container.refs[1]);
		}

		Entity font = (Entity) container.refs[4];
		Entity sheet = (Entity) container.refs[0];
		short penX = sx;
		int remaining = length;

		if (length != 0) {

			// A negative length draws to the end of the text; a length of 0 draws no glyphs but
			// still paints the parts.
			if (length < 0)
				remaining = FormLayout.stringLength(source.chars) - start;

			int index = start;
			boolean first = true;

			if (((byte[]) font.refs[0])[0] > 3) {
				/* kerned fonts: each glyph is advanced by the pair kerning with the next one */
				int next = start + 1;
				// s3 runs one character ahead: each step draws the previous character, so its pair
				// with the following one is known, and the last character is drawn after the loop.
				// normalizeChar is told when it sees the last character.
				short s3 = FormLayout.normalizeChar(
						source.chars[start], remaining == 1, font);

				for (; remaining > 1; remaining--) {
					short test = s3;
					short following = source.chars[next++];
					short normalized = FormLayout.normalizeChar(following, remaining == 2, font);
					s3 = normalized;

					if (test != 0) {
						int glyph = FormLayout.findIndex(test, font);

						// 65535 means the font has no glyph for the character, which is skipped
						// without moving the pen.
						if (glyph != 65535) {
							penX = GameEngine.drawGlyph(sheet, terminal, glyph,
									penX, cy, first, font);
							// Only the first glyph drawn is placed at the pen itself.
							first = false;

							int pair = pairKern(test, normalized, font);

							// The pair's adjustment is column 1 of the row that findEntryIndex
							// found in the font's refs[1].
							if (pair != -1)
								penX += ((int[][]) font.refs[1])[pair][1];
						}
					}
				}

				if (s3 != 0) {
					int glyph = FormLayout.findIndex(s3, font);

					if (glyph != 65535)
						GameEngine.drawGlyph(sheet, terminal, glyph,
								penX, cy, first, font);
				}

			} else {

				// Without kerning each character is drawn in turn, and the pen takes the position
				// drawGlyph returns.
				do {
					short s3 = FormLayout.normalizeChar(
							source.chars[index++], remaining == 1, font);

					if (0 != s3) {
						int glyph = FormLayout.findIndex(s3, font);

						if (glyph != 65535) {
							penX = GameEngine.drawGlyph(sheet, terminal, glyph,
									penX, cy, first, font);
							first = false;
						}

					}

				} while (0 < (--remaining));

			}
		}

		if ((Entity) container.refs[3] != null) {

			// refs[3] is placed limit below the line's top and is maxValue high, both read as
			// signed bytes.
			setRelativeBounds(sx,
					(short) (cy + (byte) container.limit), textWidth,
					(short) (byte) container.maxValue,
					(Entity) container.refs[3]);

			FormLayout.paintItem(terminal, (Entity) container.refs[3]);
		}

		if ((Entity) container.refs[2] != null) {

			// refs[2] uses phase as its offset and counter as its height in the same way.
			setRelativeBounds(sx,
					(short) (cy + (byte) container.phase), textWidth,
					(short) (byte) container.counter,
					(Entity) container.refs[2]);

			FormLayout.paintItem(terminal, (Entity) container.refs[2]);
		}
	}

	public static void pushValue(int v, Entity ws) {
		int[] stack = (int[]) ws.refs[0];
		// values[0] is the top index and is raised before the store, so with values[0] at -1 the
		// first value lands in slot 0.
		stack[++ws.values[0]] = v;
	}

	public static void moveSelection(
			int dir, boolean up, Entity ws) {

		// Kinds other than 173 scroll their content (refs[7]) to the next active child that lies
		// beyond the view in direction dir. flags[1] picks whether offset component 1 or component
		// 0 counts.
		if (ws.extra != 173) {
			int id = -1;
			short[] triple = new short[2];
			Entity[] children = (Entity[]) ws.refs[4];

			if (dir == +1) {
				for (int n = 0; n < ws.values[1]; ++n) {
					ActionHandler.applyToAll(triple,
							children[n], true, (Entity) ws.refs[7]);

					// A child counts when its offset is positive going forward, or negative going
					// back, and it is active; the first such child in scan order is taken.
					if (((0 != ws.flags[1] && 0 < triple[1]) || (0 == ws.flags[1] && 0 < triple[0]))

							&& FormLayout.isActive(children[n])) {
						id = n;
						break;
					}
				}
			} else {
				for (int n = ws.values[1] - 1; 0 <= n; --n) {
					ActionHandler.applyToAll(triple,
							children[n], false, (Entity) ws.refs[7]);

					if (((0 != ws.flags[1] && 0 > triple[1]) || (0 == ws.flags[1] && 0 > triple[0]))

							&& FormLayout.isActive(children[n])) {
						id = n;
						break;
					}
				}
			}

			if (id >= 0) {

				// Kind-227 descendants scroll by dir times their linked short; any other child is
				// brought into view by applyShorts.
				if (children[id] instanceof Entity
						&& ActionHandler2.isAncestor(children[id].extra,
								(short) 227)) {
					GameEngine.moveBy((short) 0,
							(short) (dir * getLinkedShort(children[id])),
							(Entity) ws.refs[7]);
				} else {
					applyShorts(children[id], dir == 1,
							(Entity) ws.refs[7]);
				}

				// After scrolling, levels are rebalanced and -111 is posted to the list itself.
				FormLayout.balanceLevels(ws);
				GameEngine.postCommand(ws, -111, 0, ws);
			}
			return;
		}

		int selected = ws.values[2],
				runner = selected,
				t2 = ws.values[1];

		// Bit 1 of flags[3] (isBit1Set) lets the index wrap around, and bit 0 (isBit0Set) makes
		// the loop skip children whose flags[1] is 0.
		boolean atMin = isBit1Set(ws),
				atMax = isBit0Set(ws);

		// Trace with 5 entries, selection 4 and dir +1: with wrapping the runner becomes 0;
		// without wrapping it goes back to 4. With both bits set the loop also ends when it
		// returns to the selection.
		do {

			runner += dir;
			int stepped = runner;

			if (0 > runner)
				runner = t2 - 1;

			if (runner >= t2)
				runner = 0;

			if (atMin) {
				if (runner == selected)
					break;

			} else if (runner != stepped) {
				/* no wrap-around: stay on the last reachable entry */
				runner = stepped - dir;

				if (atMax && ((Entity[]) ws.refs[4])[runner].flags[1] == 0)
					runner = ws.values[2];

				break;
			}

		} while (atMax && ((Entity[]) ws.refs[4])[runner].flags[1] == 0);

		// With up, the committed index from values[3] is put back into values[2] so that
		// selectItem deselects it, then the new entry is selected, notified and relinked. Without
		// up only the index changes.
		if (up) {

			if (ws.values[3] != ws.values[2])
				ws.values[2] = ws.values[3];

			selectItem(runner, true, true, false, ws);
			return;
		}

		ws.values[2] = runner;
	}

	public static void quitMidlet(clue source) {

		// Marks the MIDlet as exiting, clears and repaints, and runs garbage collection. It then
		// makes the optional platform request for requestUrl, ignoring failures, and tells the
		// platform it is destroyed.
		source.exiting = true;

		FormLayout.clearSlots(FormLayout.focusNode);
		ActionHandler.paintAll(FormLayout.getOrCreateNode());
		System.gc();

		if (source.platformRequestEnabled) {

			try {
				((MIDlet) source).platformRequest(source.requestUrl);

			} catch (Exception e) {
			}
		}

		((MIDlet) source).notifyDestroyed();
	}

	public static void initRecordState(TextBuffer name,
			byte kind, int size, boolean order,
			Entity ws) {

		// Prepares a record buffer ws: refs[0] holds the bytes, refs[1] a 4-byte scratch used by
		// writeInt and refs[2] the name. values[0] is the capacity, values[1] the cursor, and
		// values[2] and values[3] the data end and size. Phase 1 means the buffer is usable.
		ws.refs[1] = new byte[4];

		ws.counter = kind;
		ws.values[3] = -1;
		ws.refs[2] = new TextBuffer(name);

		switch ((byte) ws.counter) {

		case 0: /* load an existing record */

			if (ws.values[3] < 0) {
				TextBuffer storeName = (TextBuffer) ws.refs[2];
				int cSize = 0;
				RecordStore rs = null;

				// The size of the most recently added record (next ID - 1) sizes the buffer. Any
				// RecordStore failure leaves the size at 0, and the store is closed either way.
				try {
					rs = RecordStore.
						openRecordStore(readString(storeName,
							0, FormLayout.stringLength(storeName.chars)), true);

					cSize = rs.
						getRecordSize(rs.getNextRecordID() - 1);
				} catch (Exception ve) {
				}

				try {
					if (rs != null)
						rs.closeRecordStore();

				} catch (Exception e) {
				}

				if (cSize > 0)
					ws.values[3] = cSize;
			}

			ws.values[0] = ws.values[3];

			if (ws.values[0] > 0)
				ws.refs[0] = new byte[ws.values[0]];

			// The record is then loaded in full through persistRecord, which replaces the sized
			// array; a null result means nothing could be read.
			if ((byte[]) ws.refs[0] != null) {
				ws.refs[0] = FormLayout.persistRecord(
					(TextBuffer) ws.refs[2], null, 0, false);

				int loadedSize;

				if ((byte[]) ws.refs[0] == null) {
					loadedSize = -1;

				} else {
					ws.values[0] = ((byte[]) ws.refs[0]).length;
					ws.values[3] = ws.values[0];
					ws.values[2] = ws.values[0];
					ws.values[1] = GameEngine.getBlockSize();
					loadedSize = ws.values[2];
				}

				if (loadedSize != -1) {
					boolean success = false;

					// A record longer than the header block is valid only when the CRC-32 of the
					// bytes after the header matches the int stored at offset 0. The cursor moves
					// to 0 for that read and back to the header end afterwards. A record no longer
					// than the header stays invalid (phase 0).
					if (ws.values[3] > GameEngine.getBlockSize()) {
						/* the stored checksum precedes the payload */
						int computed = ActionHandler
								.crc32((byte[]) ws.refs[0],
										GameEngine.getBlockSize(),
										ws.values[2] - GameEngine.getBlockSize());

						ws.values[1] = 0;

						int stored = GameEngine.readInt(ws);
						ws.values[1] = GameEngine.getBlockSize();
						success = computed == stored;
					}

					ws.phase = (short) (success ? 1 : 0);
					return;
				}
			}

			ws.phase = 0;

			return;

		case 1: /* prepare a new item for writing */
		case 2: {
			// Writing starts after the header block, where the load path expects the checksum; for
			// example, size 100 with a block of 8 gives 108 bytes with the cursors at 8.
			int blockSize = GameEngine.getBlockSize();
			ws.values[0] = size + blockSize;
			ws.refs[0] = new byte[ws.values[0]];
			ws.values[3] = blockSize;
			ws.values[1] = blockSize;
			ws.values[2] = blockSize;
			ws.phase = 1;

			break;
		}

		default:
			break;
		}
	}

	public static boolean equalsAt(int x, int y,
			int x2, int y2, Entity f) {
		// True when both cells map to the same index of f.
		return GameEngine.indexAt(x, y, f) == GameEngine.indexAt(x2, y2, f);
	}

	/**
	 * Arranges the children of a form according to its current mode.
	 * 
	 * @param f
	 *            Entity being manipulated in this method call.
	 */
	public static void arrangeChildren(Entity f) {

		// A values[2] of 0 leaves everything as it is. Mode 1 shows refs[18] and refs[8], mode 2
		// shows refs[19] and refs[9], and both modes hide refs[17] and refs[10] after copying
		// refs[17]'s text into refs[16].
		if (f.values[2] != 0) {

			ActionHandler.freeTree((Entity) f.refs[21]);

			boolean second = 2 == f.values[2];
			GameEngine.setEnabled(second, (Entity) f.refs[19]);
			GameEngine.setEnabled(second, (Entity) f.refs[9]);

			boolean first = 1 == f.values[2];
			GameEngine.setEnabled(first, (Entity) f.refs[18]);
			GameEngine.setEnabled(first, (Entity) f.refs[8]);

			ActionHandler.setText(new TextBuffer(selectBlock((Entity) f.refs[17])),
					(Entity) f.refs[16]);
			GameEngine.setEnabled(false, (Entity) f.refs[17]);
			GameEngine.setEnabled(false, (Entity) f.refs[10]);

			// refs[11] and refs[12] are moved under refs[21] only when neither is active already.
			// Once both sit there, they are centred across refs[21] and vertically on refs[18];
			// widths 200 and 40 give x 80.
			if (!FormLayout.isActive((Entity) f.refs[11])
					&& !FormLayout.isActive((Entity) f.refs[12])) {

				FormLayout.setParent((Entity) f.refs[21], (Entity) f.refs[11]);
				FormLayout.setParent((Entity) f.refs[21], (Entity) f.refs[12]);
			}

			if (FormLayout.getParent((Entity) f.refs[11]) == (Entity) f.refs[21]
					&& FormLayout.getParent((Entity) f.refs[12]) == (Entity) f.refs[21]) {

				ActionHandler.updateToggles(true, f);

				Entity item_1 = (Entity) f.refs[11];
				GameEngine.setPosition(
						(short) ((GameEngine.getWidth((Entity) f.refs[21]) - GameEngine.getWidth((Entity) f.refs[11])) / 2),
						(short) (ActionHandler.getAnchor((Entity) f.refs[18])
								+ (GameEngine.getHeight((Entity) f.refs[18]) - GameEngine.getHeight((Entity) f.refs[11])) / 2),
						item_1);

				item_1 = (Entity) f.refs[12];
				GameEngine.setPosition(
						(short) ((GameEngine.getWidth((Entity) f.refs[21]) - GameEngine.getWidth((Entity) f.refs[12])) / 2),
						(short) (ActionHandler.getAnchor((Entity) f.refs[18])
								+ (GameEngine.getHeight((Entity) f.refs[18]) - GameEngine.getHeight((Entity) f.refs[12])) / 2),
						item_1);
			}
		}
	}

	public static Entity findPrevSibling(Entity itemToRemove,
			Entity parent) {
		// Walks from the head (refs[3]) along refs[0]. It returns null when the item is the head,
		// and the last node when the item is not in the list.
		Entity node = (Entity) parent.refs[3],
		prev = null;

		while ((null != node) && itemToRemove != node) {
			prev = node;
			node = (Entity) node.refs[0];
		}

		return prev;
	}

	public static void continueLoad(Entity ws) {
		// Steps a loader through phases. Phase 1 seeks to the offset of entry counter and reads a
		// flag, going to 2 when set or 3 when clear. Phase 3 skips a block and reads the value
		// count and a second count. Phase 4 reads the values into refs[3]. Phase 6 marks the load
		// done, which checkChildren kind 151 waits for.
		Entity rootNode = (Entity) ws.refs[0],
				node = null;
		int ds = 0;

		ActionHandler.ensureChild(rootNode);

		node = (Entity) rootNode.refs[0];

		/* move to the desired starting point */
		if ((byte) ws.phase == 1)
			FormLayout.seekTo(((int[]) rootNode.refs[2])[ws.counter], node);

		ws.refs[1] = node;

		if ((byte) ws.phase == 1)
			ws.phase = (short) (readBoolean(ws) ? 2 : 3);

		if ((byte) ws.phase == 3) {
			// Skips skip bytes, then sizes refs[3] for ds values and refs[4] for count entries.
			int skip = GameEngine.readInt(ws);

			for (int i = 0; i < skip; ++i)
				ActionHandler.readUnsignedByte(ws);

			ds = GameEngine.readInt(ws);
			ws.values[3] = ds;
			ws.refs[3] = new Object[ds];
			int count = GameEngine.readInt(ws);
			ws.values[4] = count;
			ws.refs[4] = new Object[ws.values[4]];
			ws.values[2] = 0;
			ws.values[0] = 0;
			ws.phase = 4;
		}

		if ((byte) ws.phase == 4) {

			// values[0] counts the values read, so the progress is kept in the node rather than in
			// a local variable.
			while (ws.values[0] < ds) {
				((Object[]) ws.refs[3])[ws.values[0]] = ActionHandler.readValue(
						(byte) 0, true, true, ws);
				ws.values[0] = ws.values[0] + 1;
			}

			ws.values[1] = 0;
			ws.refs[4] = null;
			ws.phase = 6;
		}

		ws.refs[1] = null;

		// When the dirty flag is set, garbage is collected once the temporary arrays have been
		// dropped.
		if (FormLayout.dirty) {
			Runtime.getRuntime().gc();
		}
	}

	public static int toStateCode(int state, boolean set) {
		// Maps (state, set) to a code: (0, false) 1, (0, true) 2, (1, false) 3, (1, true) 4, (2,
		// false) 5, (2, true) 0; any other state gives 0.
		return state == 0 ? (set ? 2 : 1)
				: state == 1 ? (set ? 4 : 3) : state == 2 ? (set ? 0 : 5) : 0;
	}

	public static void renewParts(Entity f) {
		Entity item;

		// Kind 66 replaces its parts with fresh nodes, releasing the old ones first. Kind 136
		// renews refs[10]. Other kinds clear the int table refs[4] and values[0] of refs[2].
		switch (f.extra) {
		case 66:
			item = (Entity) f.refs[5];

			ActionHandler.releaseAll((Entity) item.refs[0]);

			if ((Entity) f.refs[12] != null) {
				ActionHandler.releaseState((Entity) f.refs[12]);
				f.refs[12] = null;
			}

			// Kind-72 and kind-87 nodes go into refs[12] and refs[13], a kind-119 node joining
			// them into refs[17], and a kind-6 node into refs[16].
			item = new Entity(72);
			f.refs[12] = item;

			if ((Entity) f.refs[13] != null) {
				ActionHandler.releaseState((Entity) f.refs[13]);
				f.refs[13] = null;
			}

			item = new Entity(87);
			f.refs[13] = item;

			f.refs[17] = null;

			item = new Entity((Entity) f.refs[13],
					(Entity) f.refs[12], 119);

			f.refs[17] = item;

			f.refs[16] = null;

			item = new Entity(6);
			f.refs[16] = item;

			Entity holder = (Entity) f.refs[13];

			ActionHandler.releaseState((Entity) holder.refs[1]);
			holder.refs[1] = null;

			// The holder's refs[1] is rebuilt from the two int tables of the scene's refs[16].
			item = new Entity(
					(int[]) ((Entity) ((Entity) ActionHandler.getRoot().refs[10]).refs[16]).refs[1],
					(int[]) ((Entity) ((Entity) ActionHandler.getRoot().refs[10]).refs[16]).refs[2]);

			holder.refs[1] = item;

			return;

		case 136:
			item = (Entity) f.refs[10];
			renewParts(item);
			return;

		default:
			break;
		}

		int[] slots = (int[]) f.refs[4];

		for (int c = 0; c < slots.length; c++)
			slots[c] = 0;

		item = (Entity) f.refs[2];
		item.values[0] = 0;

	}

	/**
	 * Converts a string to a zero-terminated short[] text block.
	 * 
	 * @param cmd
	 *            String to be converted to a short[] string.
	 */
	public static TextBuffer stringToBlock(
			String cmd) {
		char[] rand = cmd.toCharArray();
		short[] ret = new short[rand.length + 1];

		for (int i = 0; i < rand.length; i++) {
			ret[i] = (short) rand[i];
		}

		ret[ret.length - 1] = 0;
		return new TextBuffer(ret);
	}

	/**
	 * Adds a marker spanning a straight line of cells.
	 * 
	 * @param x
	 *            start column
	 * @param y
	 *            start row
	 * @param ex
	 *            end column
	 * @param ey
	 *            end row
	 * @param clue
	 *            grid object to add the marker to
	 */
	private static void addMarker(int x, int y, int ex, int ey,
			Entity clue) {

		((Entity[]) clue.refs[19])[clue.values[5]] = new Entity(101);
		// The marker is stored at values[5], the next free slot of refs[19], and placed under
		// refs[12].
		FormLayout.setParent((Entity) clue.refs[12], ((Entity[]) clue.refs[19])[clue.values[5]]);

		// Markers are 4 pixels thick and centred in their cells. A vertical marker from (2,1) to
		// (2,4) with spacing 20, unit 16 and mode and levelCode 0 gets x 48, y 22 and height 52. A
		// link that is neither vertical nor horizontal keeps no position.
		if (x == ex) {
			GameEngine.setPosition((short) ((x * GameEngine.getSpacing(clue))
					+ clue.mode + (((GameEngine
					.getSpacing(clue)) - 4) / 2)),
					(short) ((Math.min(y, ey) * getUnit(clue))
					+ clue.levelCode + ((getUnit(clue) - 4) / 2)),
					((Entity[]) clue.refs[19])[clue.values[5]]);
			GameEngine.setSize(
					(short) 4,
					(short) ((Math.abs(ey - y) * getUnit(clue))
							+ 4),
							((Entity[]) clue.refs[19])[clue.values[5]]);
		} else if (y == ey) {
			GameEngine.setPosition((short) ((Math.min(x, ex) * GameEngine.getSpacing(clue))
					+ clue.mode + (((GameEngine
					.getSpacing(clue)) - 4) / 2)),
					(short) ((y * getUnit(clue))
					+ clue.levelCode + ((getUnit(clue) - 4) / 2)),
					((Entity[]) clue.refs[19])[clue.values[5]]);
			GameEngine.setSize((short) ((Math.abs(ex - x) * GameEngine.getSpacing(clue)) + 4),
					(short) 4,
					((Entity[]) clue.refs[19])[clue.values[5]]);
		}

		Entity tp = ((Entity[]) clue.refs[19])[clue.values[5]];
		FormLayout.storeTriple(GameEngine.makeShortTriple(0, 0, 0), tp);
		// values[5] grows with every marker; it is reset only by updatePathMove and by
		// releaseSlots kind 167.
		clue.values[5]++;
	}

	/**
	 * Draws a span of text that may cross several font runs and returns the
	 * index of the run where drawing stopped.
	 */
	public static int drawRuns(Entity terminal, TextBuffer source, int start, int count,
			short x, short y, short width, int runOffset, int runIndex, short align,
			Entity layout) {
		// refs[9] holds each run's start offset and refs[2] each run's font index into refs[4].
		// runOffset is where the current run began.
		int pos = start;
		int run = runIndex;
		int end = start + count;
		Entity font = ((Entity[]) layout.refs[4])[((byte[]) layout.refs[2])[runIndex]];
		// The pen starts at the line's alignment offset (alignOffset).
		short penX = (short) (x + alignOffset((byte) layout.flags[0], width, align));
		boolean first = true;

		while (pos < end) {
			// The characters left in the current run are the next run's start minus runOffset, cut
			// at end.
			int runLength = ((short[]) layout.refs[9])[run + 1] - runOffset;

			if (runLength > 0) {
				// Runs in other fonts are shifted down by the difference in ascent, so their
				// baselines line up with the line font refs[3].
				int dy = FormLayout.getAscent((Entity) layout.refs[3]) - FormLayout.getAscent(font);

				if (pos + runLength > end)
					runLength = end - pos;

				short advance = (short) ActionHandler.measureRun(source, pos, runLength,
						pos + runLength >= end, first, font);
				short kern = 0;

				// A run after the first has metric 4 of its first glyph, out of eight shorts per
				// glyph, taken from its width as handed to drawRun; glyph 5 reads short 44.
				if (!first) {
					short ch = source.chars[pos];
					Entity fontData = (Entity) font.refs[4];
					Entity glyphs = (Entity) font.refs[0];
					short offset;

					if (fontData.extra != 169) {
						offset = 0;
					} else {
						short[] metrics = (short[]) glyphs.refs[1];
						int glyph = FormLayout.findIndex(
								FormLayout.normalizeChar(ch, pos == end - 1, fontData), fontData);
						offset = 0;

						if (glyph != 65535)
							offset = metrics[(glyph << 3) + 4];
					}

					kern = offset;
				}

				FormLayout.drawRun(source, penX, (short) (y + dy), advance,
						(short) ActionHandler.getRunHeight(font), font, (byte) layout.flags[0],
						pos, runLength, (short) (advance - kern), terminal);
				penX += advance;
				first = false;
				pos += runLength;
			}

			// Loads the next run's start and font. The returned run tells the caller where drawing
			// stopped, so it can continue there.
			if (pos < end) {
				runOffset = ((short[]) layout.refs[9])[++run];
				font = ((Entity[]) layout.refs[4])[((byte[]) layout.refs[2])[run]];
			}
		}

		return run;
	}

	public static void refreshOrClear(Entity item) {

		// Kind 72 releases its state; other kinds select the slot of refs[8].
		if (item.extra != 72) {
			GameEngine.selectSlot(GameEngine.getSlotIndex((Entity) item.refs[8]), item);
			return;
		}

		ActionHandler.releaseState(item);
	}

    public static void loadProductOptions(int v, Entity target) {
        // values[4] is the requested mode. When the target is ready, the mode is kept only if some
        // product from the comma-separated MG_PRODUCTS property also appears in the
        // comma-separated list from slot 0 of the item's record; otherwise it becomes 0. Both
        // lists are built once and cached in refs[2] and refs[3].
        target.values[4] = v;
        if(GameEngine.isReady(target))
        {
            int itemsCount = 0;
            TextBuffer tok;
            Entity tokenizer;

            if((TextBuffer[])target.refs[2]==null)
            {//buduj tekst listy produktow
                tok = new TextBuffer(ActionHandler.readProperty(stringToBlock("MG_PRODUCTS")));
                if(FormLayout.isValidText(tok))
                {
                    TextBuffer separator = new TextBuffer(stringToBlock(","));
                    tokenizer = new Entity(tok, separator);

                    itemsCount = GameEngine.countTokens(tokenizer);
                    target.refs[2] = FormLayout.splitLines(tokenizer, itemsCount, target);
                }

                // Mode 2 copies the product list into a new array with the same order and length.
                if(target.values[4] == 2) {
                    TextBuffer[] products = new TextBuffer[itemsCount];
                    int newC = 0;
                    for(int i=0;i<itemsCount ;i++) {
                        products[i] = null;
                        products[newC] = ((TextBuffer[])target.refs[2])[i];
                        newC++;
                    }
                    target.refs[2] = null;
                    target.refs[2] = products;
                    itemsCount = newC;
                }
                target.values[2] = itemsCount;
                target.values[5] = target.values[2];
            }

            if((TextBuffer[])target.refs[3]==null)
            {//buduj tekst listy magazynowym
                tok = (TextBuffer)GameEngine.readSlot(0,(Entity)((Entity)(target.refs[0])).refs[0]);
                TextBuffer separator = new TextBuffer(stringToBlock(","));
                tokenizer = new Entity(tok, separator);
                target.values[3] = GameEngine.countTokens(tokenizer);
                target.refs[3] = FormLayout.splitLines(tokenizer, target.values[3], target);
            }

            //SPRAWDZENIE LISTY!!!
            boolean found = false;
            // An empty product list leaves found false, so the mode is cleared.
            if(target.values[2] > 0)
            {
                int i,j;
                for(i=0;i<target.values[3];i++)
                {
                    tok = (((TextBuffer[])target.refs[3])[i]);
                    for(j=0;j<target.values[2];j++)
                    {
                        if(GameEngine.sameShorts(((TextBuffer[])target.refs[2])[j], tok))
                        {
                            found = true;
                            break;
                        }
                    }
                    if(found)
                    {
                        break;
                    }
                }
            }
            // no common product found
            if(!found)
            {
                target.values[4] = 0;
            }
        }
    }
    //
    public static int getPlayerState(Entity target) {
        // Reads the MMAPI Player state under the shared lock, giving 0 when no player exists yet.
        // attachChild compares it with 300, which is Player.PREFETCHED.
        FormLayout.acquireLock();
        int state = 0;
        if (((Player) target.refs[2]) != null) {
            state = ((Player) target.refs[2]).getState();
        }
        ActionHandler.releaseThreadSlot();
        return state;
    }
    //
    public static int lookupTableValue(int t, Entity target) {
        // Kind 40 reads the offsets table; any other kind reads altOpcodes.
        if (target.extra != 40) {
            return FormLayout.altOpcodes[t];
        }
        return FormLayout.offsets[t];
    }
    //
    public static void parseMarkupTags(Entity target) {
        // Strips level tags from the text in refs[6] and records where each level starts: refs[9]
        // gets the segment starts and refs[2] their levels, for resolveField and drawRuns. Text of
        // 3 characters or fewer is left alone, and text without a level change leaves both tables
        // null.
        if (((byte[]) target.refs[2]) != null)
        {
            target.refs[2] = null;
        }
        if (((short[]) target.refs[9]) != null) {
            target.refs[9] = null;
        }
        if (target.values[0] > 3)
        {
            short i;
            // Capacity is values[0] / 4 + 2 segments; the first segment starts at position 0 with
            // level 0.
            int arrayC = (target.values[0] >> 2) + 2;
            byte[] levels = new byte[arrayC];
            short[] pindex = new short[arrayC];
            TextBuffer buf = new TextBuffer((TextBuffer) target.refs[6]);
            int offset = 0;
            int length = FormLayout.stringLength(buf.chars);
            byte[] alevel = new byte[arrayC];
            short[] plain = new short[length];
            pindex[0] = 0;
            arrayC = 1;
            levels[0] = 0;
            alevel[0] = 0;
            short spos = 0;
            // tags are "<d>" (d a digit, opens a level) and "</>" (closes the last level)
            for (i = 0; i < (short) length; i = (short) (i + 1)) {
                if (i + 3 > (short) length || buf.chars[i] != 60 || buf.chars[i + 2] != 62) {
                    plain[spos] = buf.chars[i];
                    spos = (short) (spos + 1);
                } else {
                    if (buf.chars[i + 1] == 47)
                    {
                        offset--;
                        // On a close tag, the level of the enclosing tag (alevel after the pop)
                        // continues. A new segment starts only when text has been added since the
                        // last one and the level differs.
                        if (pindex[arrayC - 1] == spos || levels[arrayC - 1] == alevel[offset]) {
                            levels[arrayC - 1] = alevel[offset];
                        }
                        else {
                            pindex[arrayC] = spos;
                            arrayC++;
                            levels[arrayC - 1] = alevel[offset];
                        }
                        i = (short) (i + 2);
                    }
                    else if (buf.chars[i + 1] < 48 || buf.chars[i + 1] > 57)
                    {
                        plain[spos] = buf.chars[i];
                        spos = (short) (spos + 1);
                    }
                    else
                    {
                        // A digit tag follows the same rule, and its level is then pushed on
                        // alevel.
                        byte level = (byte) (buf.chars[i + 1] - 48);
                        if (pindex[arrayC - 1] == spos || levels[arrayC - 1] == level)
                        {//nie powtarzaj pozycji!
                            levels[arrayC - 1] = level;
                        }
                        else
                        {//wystapilo nowe numerowanie
                            pindex[arrayC] = spos;
                            arrayC++;
                            levels[arrayC - 1] = level;
                        }
                        offset++;
                        alevel[offset] = level;
                        i = (short) (i + 2);
                    }
                }
            }
            // Trace for a<1>bc</>d: the plain text is abcd, starts {0, 1, 3, 5} and levels {0, 1,
            // 0, 0}. The last start lies one past the terminator, so findSegment always stops.
            pindex[arrayC] = (short) (spos + 1);
            arrayC++;
            levels[arrayC - 1] = (byte) 0;
            if (arrayC > 2) {
                // The tag-free copy is written back only when tags split the text.
                FormLayout.copyShorts(plain, 0, spos, buf);
            }
            target.refs[6] = buf;
            target.values[0] = FormLayout.stringLength(((TextBuffer) target.refs[6]).chars);
            if (arrayC > 2)
            {
                byte[] segmentLevels = new byte[arrayC];
                short[] segmentStarts = new short[arrayC];
                for (arrayC += -1; arrayC >= 0; arrayC += -1) {
                    segmentLevels[arrayC] = levels[arrayC];
                    segmentStarts[arrayC] = pindex[arrayC];
                }
                target.refs[2] = segmentLevels;
                target.refs[9] = segmentStarts;
            }
        }
    }
    //
    public static int resolveKeyFlags(short j, boolean nj, boolean vi, Entity target) {
        // Passes true as the fourth flag to resolveKeyState.
        return ActionHandler.resolveKeyState(j, nj, vi, true, target);
    }
    //
    private static void releaseMapView(Entity target) {
        // Undoes initArrays and the map view: the grid cells in refs[6] and refs[9], 48 nodes of
        // refs[7], 12 of refs[10], the kind-34 child refs[4], the display refs[2] and last the
        // item refs[1].
        removeFromList(target);
        releaseSlots((Entity) target.refs[4]);
        target.refs[4] = null;
        for (int j = 0; j < ((Entity) target.refs[5]).values[3] * ((Entity) target.refs[5]).values[0]; j += 1) {
            if (((Entity[]) target.refs[6])[j] != null) {
                FormLayout.setParent(null, ((Entity[]) target.refs[6])[j]);
                ((Entity[]) target.refs[6])[j] = null;
            }
            if (((Entity[]) target.refs[9])[j] != null) {
                FormLayout.setParent(null, ((Entity[]) target.refs[9])[j]);
                ((Entity[]) target.refs[9])[j] = null;
            }
        }
        target.refs[9] = null;
        target.refs[6] = null;
        for (int j = 0; j < 48; j += 1) {
            if (((Entity[]) target.refs[7])[j] != null) {
                FormLayout.setParent(null, ((Entity[]) target.refs[7])[j]);
                ((Entity[]) target.refs[7])[j] = null;
            }
        }
        for (int j = 0; j < 12; j += 1) {
            if (((Entity[]) target.refs[10])[j] != null) {
                FormLayout.setParent(null, ((Entity[]) target.refs[10])[j]);
                ((Entity[]) target.refs[10])[j] = null;
            }
        }
        if ((Entity) target.refs[2] != null) {
            FormLayout.setParent(null, (Entity) target.refs[2]);
            target.refs[2] = null;
        }
        ActionHandler.updateTree((Entity) target.refs[1]);
    }
    //
    public static void dispatchAction(Entity node) {
        // Ends an action by kind, resetting its categories and refreshing its display, and always
        // finishes with applyIndex. Kind 175 first clears the state of refs[2] and sends key -13
        // when the map is complete and values[0] is not 4.
        short extra = node.extra;
        if (extra == 175) {
            if (GameEngine.isComplete((Entity) node.refs[6])) {
                if (node.values[0] != 4) {
                    FormLayout.setState(0, (Entity) node.refs[2]);
                    GameEngine.handleKey(-13, (Entity) node.refs[4]);
                }
            }
            GameEngine.setEnabled(false, (Entity) node.refs[6]);
            applyIndex(node);
            return;
        }
        if (extra == 104) {
            resetCategory((Entity) node.refs[0]);
            resetCategory((Entity) node.refs[5]);
            ActionHandler.refreshDisplay((Entity) node.refs[3]);
            applyIndex(node);
            return;
        }
        if (extra == 94) {
            updateChildFlag((Entity) node.refs[5]);
            ActionHandler.refreshDisplay((Entity) node.refs[3]);
            applyIndex(node);
            return;
        }
        if (extra == 47) {
            resetCategory((Entity) node.refs[0]);
            resetCategory((Entity) node.refs[6]);
            ActionHandler.refreshDisplay((Entity) node.refs[3]);
            node.refs[7] = null;
            applyIndex(node);
            return;
        }
        if ((extra != 53) && (extra != 31)) {
            resetCategory((Entity) node.refs[0]);
            applyIndex(node);
            return;
        }
        applyIndex(node);
    }
    //
    public static Entity findNextMarker(Entity target) {
        // Follows only the first-child chain. getParent(target) must not be null, since it is
        // dereferenced before the null check.
        Entity curAnim = FormLayout.getParent(target);
        while (true) {
            // The marker is an index of -12, read as a byte.
            if ((byte) curAnim.index == -12)
            {
                return curAnim;
            }
            curAnim = FormLayout.getParent(curAnim);
            if (curAnim == null) {
                break;
            }
        }
        return null;
    }
    //
    public static void attachChild(Entity target, Entity parent) {
        // Binds target's sound source (its refs[0]) to the channel parent under the shared lock.
        // Kind 88 passes the call to its refs[0]. A null target unbinds; otherwise a player is
        // created when missing, and looping follows phase.
        if (parent.extra == 88) {
            attachChild(target, (Entity) parent.refs[0]);
            return;
        }
        FormLayout.acquireLock();
        if (((Entity) parent.refs[0]) != null) {
            // The old sound is stopped when it is playing, or when it is paused while the root's
            // flags[1] is clear.
            if (GameEngine.isPlaying(parent) || (GameEngine.isPaused(parent) && ((Entity) FormLayout.rootNode.refs[0]).flags[1] == 0)) {
                ActionHandler.stopPlayback(parent);
            }
            // Binding the same target again while it has a player returns early, after the lock is
            // released.
            if ((((Entity) parent.refs[1]) == target) && (((Player) ((Entity) parent.refs[0]).refs[2]) != null)) {
                ActionHandler.releaseThreadSlot();
                return;
            }
            // A previous player that is not prefetched (300) is flushed for kind 157 and closed
            // for any other kind.
            if ((getPlayerState((Entity) parent.refs[0]) != 300) && (((Player) ((Entity) parent.refs[0]).refs[2]) != null)) {
                Entity rs = (Entity) parent.refs[0];
                if (rs.extra == 157) {
                    FormLayout.flushBuffer(rs);
                }
                else {
                    FormLayout.closePlayer(rs);
                }
            }
        }
        parent.refs[1] = target;
        if (((Entity) parent.refs[1]) != null) {
            Entity rs = (Entity) target.refs[0];
            parent.refs[0] = rs;
            if (((Player) rs.refs[2]) == null) {
                FormLayout.createPlayer(rs);
            }
            FormLayout.setLooping(parent.phase != 0, parent);
        }
        else {
            parent.refs[0] = null;
        }
        // releaseThreadSlot pairs with acquireLock on both exits.
        ActionHandler.releaseThreadSlot();
    }
    //
    public static int remapIndex(int j, Entity target) {
        // A zero entry in refs[7] keeps j, and any other entry replaces it; table[3] = 7 turns 3
        // into 7.
        if (((short[]) target.refs[7])[j] != (short) 0) {
            j = ((short[]) target.refs[7])[j];
        }
        return j;
    }
    //
    public static void updateChildFlag(Entity target) {
        // refs[2] is enabled while values[0] is nonzero.
        GameEngine.setEnabled(target.values[0] != 0, (Entity) target.refs[2]);
    }
    //
    public static void advanceState(Entity target, Entity parent, Entity chars) {
        // Moves the state values[1] according to the frame. Frame 2 gives 4 when the source value
        // is 2, else 3; frame 3 gives 2; frame 4 gives 5, with three slots set to 4 and values[6]
        // to -1; frame 5 gives 6, with a slot chosen by chars' kind. Other frames change nothing.
        int frame = FormLayout.getFrameY(target);
        if (frame == 2) {
            if (GameEngine.getSourceValue(target) == 2) {
                target.values[1] = 4;
                return;
            }
            target.values[1] = 3;
            return;
        }
        if (frame == 3) {
            target.values[1] = 2;
            return;
        }
        if (frame == 4) {
            for (int i = 0; i < 3; i += 1) {
                ((int[]) target.refs[0])[i] = 4;
            }
            target.values[6] = -1;
            target.values[1] = 5;
            return;
        }
        if (frame == 5) {
            target.values[1] = 6;
            // For kind 160, slot 6 resets to slot 3 and any other slot marks the children. Kinds
            // other than 160 and 139 also reset to slot 3.
            if (chars.extra == 160) {
                if (ActionHandler.findSlot(target) == 6) {
                    ActionHandler.setSlot(3, target);
                    target.values[2] = 0;
                    return;
                }
                FormLayout.markChildren(target, parent, chars);
                return;
            }
            if (chars.extra != 139) {
                ActionHandler.setSlot(3, target);
                target.values[2] = 0;
            }
        }
    }
    //
    public static void applyLevel(int level, Entity target) {
        // Visibility follows level != 0, and the level, as a byte, becomes the phase of refs[0].
        setVisibleFlag(level != 0, target);
        GameEngine.setPhase((short) (byte) level, (Entity) target.refs[0]);
    }
    //
    public static void handleClueEvent(int key, int data, clue target) {
        // While the clue is active or locked only event 6 gets through, and a finished clue takes
        // no events.
        if ((target.active) || (target.locked)) {
            if (key != 6) {
                return;
            }
        }
        if (target.finished) {
            return;
        }
        signalClue(key, data, target);
    }
    // The event itself, past handleClueEvent's guard: a pause (startClue) comes through here.
    public static void signalClue(int key, int data, clue target) {
        switch (key) {
            case 0:
                break;
            case 1:
            case 2:
                // Events 1 and 2 clear pending. An event 2 whose last kind was not 1 is only noted
                // in lastKind and not queued.
                if (target.pending) {
                    target.pending = false;
                    if ((key == 2) && (target.lastKind != 1)) {
                        target.lastKind = key;
                        return;
                    }
                }
                break;
            case 5:
                // Event 5 pauses: source records whether any channel is playing, the first channel
                // is stopped (or the sound root enabled when its counter is 0), the action root is
                // stopped and the queue is emptied.
                target.active = true;
                target.source = isNodeActive(FormLayout.getOrCreateNode());
                Entity item;
                if (FormLayout.getOrCreateNode().counter != 0) {
                    item = FormLayout.getOrCreateNode();
                    FormLayout.acquireLock();
                    for (int k = 0; k < 1; k++) {
                        FormLayout.stopPlayback(((Entity[]) item.refs[1])[k]);
                    }
                    ActionHandler.releaseThreadSlot();
                } else {
                    ActionHandler.setEnabled(true, FormLayout.getOrCreateNode());
                }
                ActionHandler.stopPlayback(getActionRoot());
                FormLayout.acquireLock();
                target.count = 0;
                ActionHandler.releaseThreadSlot();
                break;
            case 6:
                // Event 6 resumes the first channel if it is paused, disables the sound root and
                // marks the clue finished.
                if (FormLayout.getOrCreateNode().counter != 0) {
                    item = FormLayout.getOrCreateNode();
                    FormLayout.acquireLock();
                    for (int i = 0; i < 1; i++) {
                        if (GameEngine.isPaused(((Entity[]) item.refs[1])[i])) {
                            FormLayout.prepareAndStart(((Entity[]) item.refs[1])[i]);
                        }
                    }
                    ActionHandler.releaseThreadSlot();
                }
                ActionHandler.setEnabled(false, FormLayout.getOrCreateNode());
                target.finished = true;
        }
        boolean allow = true;
        FormLayout.acquireLock();
        // Queue limits depend on the kind: event 1 holds up to 5 entries, events 5 and 6 up to 8,
        // others up to 6; events beyond the limit are dropped.
        switch (key) {
            case 1:
                if (target.count >= 5) {
                    allow = false;
                }
                break;
            case 5:
            case 6:
                if (target.count >= 8) {
                    allow = false;
                }
                break;
            case 0:
            case 3:
            case 4:
            default:
                if (target.count >= 6) {
                    allow = false;
                }
                break;
        }
        if (allow) {
            // Example: key 5 with data 7 is stored as 0x0000000500000007; the mask keeps a
            // negative data value from filling the high half.
            target.lastKind = key;
            // low 32 bits: data, high 32 bits: event kind
            target.entries[target.count] = data & 0xFFFFFFFFL | (long) key << 32;
            target.count += 1;
        }
        ActionHandler.releaseThreadSlot();
    }
    public static boolean isBlocked(Entity target) {
        Entity list = FormLayout.getParent(FormLayout.getParent(target));
        boolean[] lowFlags = (boolean[]) ((Entity) ((Entity) ActionHandler.getRoot().refs[10]).refs[12]).refs[1];
        boolean[] middleFlags = (boolean[]) ((Entity) ((Entity) ActionHandler.getRoot().refs[10]).refs[12]).refs[2];
        boolean[] highFlags = (boolean[]) ((Entity) ((Entity) ActionHandler.getRoot().refs[10]).refs[12]).refs[0];
        short s = GameEngine.getStatus(target);
        int j = ActionHandler.indexOfValue(list, s);
        boolean ret = false;
        // Status groups map to the three flag arrays by offset from indexOfValue. 56..61 use j,
        // 62..70 use j - 6, and 71..78 use j - 15 (6 + 9). For example, j = 8 reads middleFlags[2].
        if ((s >= 56) && (s <= 61)) {
            ret = lowFlags[j];
        } else if ((s >= 62) && (s <= 70)) {
            ret = middleFlags[(j - 6)];
        } else if ((s >= 71) && (s <= 78)) {
            ret = highFlags[(j - 6 - 9)];
        }
        // The result is negated, so a status outside 56..78 leaves ret false and reports blocked.
        return !ret;
    }
    public static int countFreeSlots(Entity parent) {
        int slots = 0;

        // Counts the zero entries among the first three ints of refs[7]. initFrame kind 83 sets
        // them to 1 (none free) and resetFlags to 0 (three free).
        for (int j = 0; j < 3; j += 1) {
            if (((int[]) parent.refs[7])[j] == 0) {
                slots += 1;
            }
        }
        return slots;
    }
    //
    public static int indexOfShort(short pattern, Entity list) {
        // Position of pattern among the four shorts of refs[0], or -1 when it is absent.
        for (int j = 0; j < 4; j += 1) {
            if (pattern == ((short[]) list.refs[0])[j]) {//right pattern?
                return j;
            }
        }
        return -1;
    }
    //
    public static void resetFlags(Entity target) {
        short extra = target.extra;
        // Kind 193 resets three of its parts. Kind 64 sets every flag in refs[3], kind 201 sets
        // three flags, and kind 83 frees all three slots, so getCycleMode becomes 2.
        switch (extra) {
            case 193:
                resetFlags((Entity) target.refs[11]);
                resetFlags((Entity) target.refs[14]);
                resetFlags((Entity) target.refs[18]);
                return;
            case 64:
                for (int j = 0; j < ((boolean[]) target.refs[3]).length; j++) {
                    ((boolean[]) target.refs[3])[j] = true;
                }
                return;
            case 201:
                for (int i = 0; i < 3; i++) {
                    ActionHandler.setFlagAt(i, true, target);
                }
                return;
            case 83:
                ((int[]) target.refs[7])[0] = 0;
                ((int[]) target.refs[7])[1] = 0;
                ((int[]) target.refs[7])[2] = 0;
                return;
            default:
                // Recursion stops at an entity with one of the handled extras, or where the
                // refs[11] chain ends (a new kind 72 has none yet).
                if ((Entity) target.refs[11] != null) {
                    resetFlags((Entity) target.refs[11]);
                }
        }
    }
    //
    public static void updateChildrenFlags(Entity target, Entity item) {
        // Finds the nearest enclosing list (kind 173). Child 0 of item is enabled unless the
        // selection is the first enabled entry, and child 1 unless it is the last. With one
        // enabled entry, or none, both are disabled.
        Entity list = target;
        while (list != null) {
            if (isAncestor(list.extra, (short) 173)) {
                break;
            }
            list = FormLayout.getParent(list);
        }
        if (list != null) {
            int lastIndex = -1;
            int firstIndex = -1;
            int last = list.values[1] - 1;
            for (int j = 0; j <= last; j++) {
                if ((firstIndex == -1) && (ActionHandler.getChild(j, list).flags[1] != 0)) {
                    firstIndex = j;
                }
                if ((lastIndex == -1) && (ActionHandler.getChild(last - j, list).flags[1] != 0)) {
                    lastIndex = last - j;
                }
                // -1 | n stays -1 for any n, so the scan stops only once both ends are found;
                // first 0 with last -1 gives -1 and the scan goes on.
                if ((lastIndex | firstIndex) != -1) {
                    break;
                }
            }
            GameEngine.setEnabled((list.values[2] != firstIndex) && (firstIndex != lastIndex), ActionHandler.getChildAt(0, item));
            GameEngine.setEnabled((list.values[2] != lastIndex) && (firstIndex != lastIndex), ActionHandler.getChildAt(1, item));
        }
    }
    //
    public static void removeItemAt(Entity target, int i) {
        // Hides item i, moves the later items up one place and repositions each at j times the
        // removed item's height. The count then drops by one and the scroll indicators and levels
        // are refreshed.
        GameEngine.setEnabled(false, ((Entity[]) target.refs[4])[i]);
        int count = target.values[1];
        short height = GameEngine.getHeight(((Entity[]) target.refs[4])[i]);
        for (int j = i; j < count - 1; j++) {
            ((Entity[]) target.refs[4])[j] = ((Entity[]) target.refs[4])[j + 1];
            GameEngine.setPosition((short) 0, (short) (j * height), ((Entity[]) target.refs[4])[j]);
        }
        target.values[1] = (count - 1);

        refreshEnabledState(target);
        FormLayout.balanceLevels(target);
    }
    //
    public static Entity getOwner(Entity target) {
        return (Entity) target.refs[1];
    }
    //
    public static void updateTarget(Entity target) {
        // Places the image from slot 4 of refs[5]'s record at its limit as x. Its y is the
        // selected child's total width plus 23 when the selection is one of values[5..7], else -3,
        // minus 35; a width of 100 with -3 gives 62.
        int selected = ((Entity) target.refs[14]).values[2];
        int width = -3;

        Entity dst = ActionHandler.getChild(selected, (Entity) target.refs[14]);
        Entity image = (Entity) GameEngine.readSlot(4, (Entity) ((Entity) target.refs[5]).refs[0]);
        if ((selected == target.values[6]) || (selected == target.values[7]) || (selected == target.values[5])) {
            width = 23;
        }
        GameEngine.setPosition(getCounter(image), (short) (FormLayout.totalWidth(dst) + width - 35), image);
        updateChildrenFlags(dst, image);
    }
    //
    public static int findSegment(short byteSlot, Entity entity) {
        // Linear scan for the segment i with starts[i] <= key < starts[i + 1]. The table's last
        // start must exceed every key, which parseMarkupTags ensures by putting it past the
        // terminator. With starts {0, 1, 3, 5}, key 4 gives 2.
        int i = 0;
        while (byteSlot >= ((short[]) entity.refs[9])[(i + 1)]) {
            i += 1;
        }
        return i;
    }
    //
    private static void refreshHighlight(Entity source) {
        // Runs on deactivation (setActive) and on -62. The listed kinds send event 25 to the
        // scene's refs[12] unless its value is 6, and kind 136 forwards -62.
        switch (source.extra) {
            case 18:
            case 37:
            case 86:
            case 131:
            case 166:
            case 193:
            case 221:
                if ((Entity) ((Entity) ActionHandler.getRoot().refs[10]).refs[12] != null) {
                    if (ActionHandler.getValue((Entity) ((Entity) ActionHandler.getRoot().refs[10]).refs[12]) != 6) {
                        ActionHandler.dispatchEvent(25, 0, 0, (Entity) ((Entity) ActionHandler.getRoot().refs[10]).refs[12]);
                    }
                }
                return;
            case 136:
                handleCommand(-62, (Entity) ((Entity) source.refs[10]).refs[6]);
        }
    }
    //
    public static void rebuildPanel(Entity target, boolean state, boolean value, boolean i, boolean j) {
        // Gives target as owner to buttons of a fresh item: slot 0 when state is set, else slot 5
        // when i is set, else slot 4; slot 0 again when value is set, and slot 3 when j is set.
        // The target moves to x 18 with state and 4 without, and the item goes to updateTree
        // afterwards.
        Entity widgets = createItem(5243040);
        Entity z = (Entity) widgets.refs[0];
        Entity button0 = (Entity) GameEngine.readSlot(0, z);
        Entity button5 = (Entity) GameEngine.readSlot(4, z);
        Entity button4 = (Entity) GameEngine.readSlot(5, z);
        Entity button6 = (Entity) GameEngine.readSlot(3, z);
        if (state) {
            setOwner(button0, target);
        } else if (i) {
            setOwner(button4, target);
        } else {
            setOwner(button5, target);
        }
        if (value) {
            setOwner(button0, target);
        }
        if (j) {
            setOwner(button6, target);
        }
        GameEngine.setPosition((short) (state ? 18 : 4), ActionHandler.getAnchor(target), target);
        ActionHandler.updateTree(widgets);
    }
    //
    public static boolean isConditionMet(Entity target) {
        // Checks the piece type at the start cell of refs[8]'s node.
        short s = FormLayout.getStartIndex((Entity) target.refs[8]);
        return GameEngine.hasPieceType(s, target);
    }
    public static void refreshEnabledState(Entity target) {
        // The scroll indicators refs[5] and refs[6] show only when the list has items and an
        // offset is still needed at either end to bring it into view.
        if ((Entity) target.refs[5] != null) {
            boolean bActive = false;
            if (target.values[1] > 0) {
                short[] tmp = new short[2];
                Entity root = (Entity) target.refs[7];
                ActionHandler.computeOffset(tmp, GameEngine.getBlockSize(target), false, root);
                boolean bStartX = tmp[0] == 0;
                boolean bStartY = tmp[1] == 0;
                root = (Entity) target.refs[7];
                ActionHandler.computeOffset(tmp, ActionHandler.findLastVisible(target), true, root);
                boolean bEndX = tmp[0] == 0;
                boolean bEndY = tmp[1] == 0;
                bActive = (!bStartX) || (!bStartY) || (!bEndX) || (!bEndY);
            }
            GameEngine.setEnabled(bActive, (Entity) target.refs[5]);
            GameEngine.setEnabled(bActive, (Entity) target.refs[6]);
        }
    }
    //
    public static void setFlag(boolean flag, Entity target) {
        // Sends -128 through walkFlow, with 1 or 0.
        GameEngine.walkFlow(target, -128, flag ? 1 : 0, target);
    }
    //
    private static void initArrays(Entity target) {
        // Creates the item refs[1], a kind-34 child refs[4] resolved by initFrame, and two
        // grid-sized arrays; releaseMapView undoes each of them.
        Entity node = createItem(294921);
        target.refs[1] = node;
        node = new Entity((Entity) target.refs[3], 34);
        target.refs[4] = node;
        initFrame((Entity) target.refs[4]);
        // Grid size: cells per row times rows of refs[5]. releaseMapView iterates the same
        // count.
        int i = ((Entity) target.refs[5]).values[3] * ((Entity) target.refs[5]).values[0];
        target.refs[9] = new Entity[i];
        for (int j = 0; j < ((Entity[]) target.refs[9]).length; j += 1) {
            ((Entity[]) target.refs[9])[j] = null;
        }
        target.refs[6] = new Entity[i];
        for (int j = 0; j < ((Entity[]) target.refs[6]).length; j += 1) {
            ((Entity[]) target.refs[6])[j] = null;
        }
    }
    //
    private static void processKind(Entity source) {
        // Selects the action, and for kinds 18, 37, 166 and 221 also moves focus. Kind 94 enables
        // refs[2]'s refs[11] unless its values[5] is 6, writes its block and may send key 2. Kind
        // 193 processes its refs[19]. Any other kind only lays out again.
        switch (source.extra) {
            case 86:
            case 131:
                FormLayout.selectAction(source);
                return;
            case 18:
            case 37:
            case 166:
            case 221:
                FormLayout.selectAction(source);
                ActionHandler.dispatchFocus(source);
                return;
            case 94:
                Entity b = (Entity) source.refs[2];
                if (b.values[5] != 6) {
                    GameEngine.setEnabled(true, (Entity) b.refs[11]);
                }
                FormLayout.setState(1, (Entity) source.refs[2]);
                ActionHandler.refreshLayout(source);
                FormLayout.writeBlock((Entity) source.refs[6]);
                if (!FormLayout.isNotTwo((Entity) ((Entity) ActionHandler.getRoot().refs[10]).refs[12])) {
                    GameEngine.handleKey(2, (Entity) source.refs[4]);
                }
                return;
            case 193:
                processKind((Entity) source.refs[19]);
                return;
        }
        ActionHandler.refreshLayout(source);
    }
    //
    public static short defaultCode() {
        return 1;
    }
    //
    public static void setStateAndApply(int state, Entity target) {
        // Sets values[0] and reevaluates the action through updateKeyState. Kind 0 first takes the
        // index of refs[12]'s primary child as its level, and kind 94 first processes refs[5].
        short extra = target.extra;
        switch (extra) {
            case 0:
                FormLayout.setState(1, (Entity) target.refs[2]);
                setLevel(
                        ActionHandler.getIndex(
                                FormLayout.getPrimaryChild(
                                        (Entity) ((Entity) ActionHandler.getRoot().refs[10]).refs[12]
                                )
                        )
                        , target
                );
                target.values[0] = state;
                updateKeyState(target);
                return;
            case 9:
            case 175:
                target.values[0] = state;
                updateKeyState(target);
                return;
            case 94:
                ActionHandler.processState((Entity) target.refs[5]);
                target.values[0] = state;
                updateKeyState(target);
                return;
            default:
                target.values[0] = state;
                updateKeyState(target);
        }
    }
    //
    public static Entity getOrCreateChild(int index, Entity entity) {
        // Caches a template in refs[10].refs[0] and rebuilds it when its flags no longer equal the
        // index wanted. The index is forced to 2 while refs[10].refs[12].refs[11] is set.
        int j = index;
        if ((Entity) ((Entity) ((Entity) entity.refs[10]).refs[12]).refs[11] != null) {
            j = 2;
        }
        if ((Entity) ((Entity) entity.refs[10]).refs[0] == null) {
            ((Entity) entity.refs[10]).refs[0] = ActionHandler.createTemplate(j);
        } else if (GameEngine.getFlags((Entity) ((Entity) entity.refs[10]).refs[0]) != j) {
            ((Entity) entity.refs[10]).refs[0] = null;
            ((Entity) entity.refs[10]).refs[0] = ActionHandler.createTemplate(j);
        }
        return (Entity) ((Entity) entity.refs[10]).refs[0];
    }

   public static void setFlagFour(boolean enabled, Entity entity) {
      entity.flags[4] = (short)(enabled?1:0);
   }

   public static short getLinkedShort(Entity entity) {
      return (short)ActionHandler.getFlagByte((Entity)entity.refs[3]);
   }

   public static Entity updateJulianDay(Entity target) {
      // The scene clock, refs[18].values[0], is set from a kind-12 node built from the day
      // difference of two fresh kind-44 entities and from now's hour, minute and second (slots
      // 3..5 of refs[0]). The clock node is returned.
      Entity now = new Entity(44);
      int dayDiff = computeJulianDay(new Entity(44)) - computeJulianDay(now);
      int hour = ((int[])now.refs[0])[3];
      int minute = ((int[])now.refs[0])[4];
      int second = ((int[])now.refs[0])[5];
      int elapsed = (new Entity(dayDiff, hour, minute, second, 12)).values[0];
      ((Entity)((Entity)target.refs[10]).refs[18]).values[0] = elapsed;
      return (Entity)((Entity)target.refs[10]).refs[18];
   }

   public static void setLevel(int level, Entity entity) {
      // Enables the scene's refs[8] and drops the stage's refs[11]. For a level below 6 other than
      // -1, a new item is loaded when the level changed, and the stage is set up again when it did
      // not. values[5] records the level, and phase 1 marks the node before it is registered.
      GameEngine.setEnabled(true, (Entity)((Entity)ActionHandler.getRoot().refs[10]).refs[8]);
      Entity stage = (Entity)entity.refs[2];
      if((Entity)stage.refs[11] != null) {
         FormLayout.setParent((Entity)null, (Entity)stage.refs[11]);
         stage.refs[11] = null;
      }

      if(level < 6 && level != -1) {
         if(stage.values[5] != level) {
            ActionHandler.updateTree((Entity)stage.refs[7]);
            Entity item = createItem(GameEngine.getCodeValue(level));
            stage.refs[7] = item;
         } else {
            GameEngine.setupStage(stage);
         }
      }

      stage.values[5] = level;
      entity.phase = 1;
      ActionHandler.registerItem(entity);
   }

   public static TextBuffer emitConditionCode(Entity condition) {
      // Builds the condition's text from fixed text 91..97, chosen by kind 0..6. Values are then
      // added: kinds 0, 1 and 3 use refs[0][1] with marker 182, kind 4 also adds refs[0][2] with
      // marker 183, and kind 2 appends the slot index in digits.
      TextBuffer text = stringToBlock("");
      int kind = GameEngine.getFlags(condition);
      byte textId = -1;
      switch(kind) {
      case 0:
         textId = 91;
         break;
      case 1:
         textId = 92;
         break;
      case 2:
         textId = 93;
         break;
      case 3:
         textId = 94;
         break;
      case 4:
         textId = 95;
         break;
      case 5:
         textId = 96;
         break;
      case 6:
         textId = 97;
      }

      ActionHandler.replaceBuffer(acquireItemAt(textId).chars, text);
      switch(GameEngine.getFlags(condition)) {
      case 0:
      case 1:
      case 3:
         GameEngine.collidesWith(text, new TextBuffer(FormLayout.wrapShortPair((short)182)), ((int[])condition.refs[0])[1]);
         break;
      case 2:
         appendEntry(text, GameEngine.getSlotIndex(condition));
         break;
      case 4:
         GameEngine.collidesWith(text, new TextBuffer(FormLayout.wrapShortPair((short)182)), ((int[])condition.refs[0])[1]);
         GameEngine.collidesWith(text, new TextBuffer(FormLayout.wrapShortPair((short)183)), ((int[])condition.refs[0])[2]);
      }

      return text;
   }

   public static void updateSample(int sample, Entity entity) {
      Entity source = (Entity)entity.refs[3];
      if(source != null) {
         // each sample occupies eight shorts in the source table
         int index = sample % (((short[])source.refs[1]).length >> 3);
         // Example: 40 shorts hold 5 samples; sample 7 wraps to 2, whose width and height are
         // shorts 22 and 23.
         entity.values[0] = index;
         short width = ((short[])source.refs[1])[(index << 3) + 6];
         short height = ((short[])source.refs[1])[(index << 3) + 7];
         // A nonzero stateCode keeps the current width, and a nonzero flags[0] the current height;
         // copyFlagsFrom sets both from stream bits 1 and 2.
         if(entity.stateCode != 0) {
            width = GameEngine.getWidth(entity);
         }

         if(entity.flags[0] != 0) {
            height = GameEngine.getHeight(entity);
         }

         GameEngine.setSize(width, height, entity);
      }
   }

   public static Entity getSlot(int value, Entity entity) {
      return ActionHandler.findItemByValue(value, entity);
   }

   public static void assignTileLayer(int tile, int current, Entity entity) {
      // Uses layer 3 when the tile's flag in refs[3] is set. Otherwise it uses 1 when current is
      // 4, 2 for the current tile, and 3 for the rest. Tile 1 has three children and other tiles
      // two; each child gets the layer's entity and is resized by updateSample.
      byte layer = 3;
      if(!((boolean[])entity.refs[3])[tile]) {
         if(current == 4) {
            layer = 1;
         } else if(tile == current) {
            layer = 2;
         }
      }

      Entity layerEntity = (Entity)GameEngine.readSlot(layer, (Entity)((Entity)entity.refs[1]).refs[0]);
      Entity slot = FormLayout.resolveSlot(tile, entity);
      int count;
      if(tile == 1) {
         count = 3;
      } else {
         count = 2;
      }

      for(int i = 0; i < count; ++i) {
         Entity child = ActionHandler.getChildAt(i, slot);
         child.refs[3] = layerEntity;
         updateSample(child.values[0], child);
      }

   }

   public static Entity getCurrentItem(Entity list) {
      return ActionHandler.getChild(list.values[2], list);
   }

   public static void selectItem(int index, boolean relink, boolean notify, boolean pressed, Entity list) {
      // Clears the flags of the previous selection when it is a valid, different index, scrolls
      // the new item into view and flags it selected; notify and pressed decide the -124 event.
      // Levels are rebalanced and the item optionally relinked. values[3] keeps the committed
      // index that moveSelection restores.
      int previous = list.values[2];
      list.values[2] = index;
      if(previous >= 0 && previous != index && previous < list.values[1]) {
         ActionHandler.setFlags(false, false, ((Entity[])list.refs[4])[previous]);
      }

      Entity item = ((Entity[])list.refs[4])[index];
      applyShorts(item, false, (Entity)list.refs[7]);
      setStateFlags(true, notify, pressed, item);
      FormLayout.balanceLevels(list);
      if(relink) {
         GameEngine.relink(item, ActionHandler.getRoot());
      }

      list.values[3] = list.values[2];
   }

   public static void applyOffsetState(Entity entity) {
      // The button takes status -56 when the action root is ready, else -55; refreshButtons then
      // updates all three buttons.
      boolean ready = GameEngine.isReady(getActionRoot());
      Entity button = (Entity)GameEngine.readSlot(6, (Entity)entity.refs[6]);
      short phase;
      if(ready) {
         phase = -56;
      } else {
         phase = -55;
      }

      GameEngine.setPhase(phase, button);
      refreshButtons(entity);
   }

   public static int normalizeIndex(int index) {
      // Returns 0..3 unchanged and -1 for anything else.
      int result = -1;
      switch(index) {
      case 0:
         result = 0;
         break;
      case 1:
         result = 1;
         break;
      case 2:
         result = 2;
         break;
      case 3:
         result = 3;
      }

      return result;
   }

   public static short computeDelta(byte mode, short value, short base) {
      // Mode 0 gives 0, mode 1 half the difference (an arithmetic shift, so -5 gives -3) and other
      // modes the full difference; value 30, base 10 and mode 1 give 10.
      int delta = 0;
      if(mode != 0) {
         delta = (short)(value - base);
         if(mode == 1) {
            delta >>= 1;
         }
      }

      return (short)delta;
   }

   public static void refreshButtons(Entity entity) {
      // The three buttons in slots 5..7 of refs[6]'s record are marked active when their status is
      // -48, -55 and -57 respectively.
      Entity button = (Entity)GameEngine.readSlot(5, (Entity)entity.refs[6]);
      Entity label = ActionHandler.getChildAt(2, button);
      boolean active;
      if(GameEngine.getStatus(button) == -48) {
         active = true;
      } else {
         active = false;
      }

      FormLayout.applyFlags(button, label, active);
      button = (Entity)GameEngine.readSlot(6, (Entity)entity.refs[6]);
      label = ActionHandler.getChildAt(2, button);
      if(GameEngine.getStatus(button) == -55) {
         active = true;
      } else {
         active = false;
      }

      FormLayout.applyFlags(button, label, active);
      button = (Entity)GameEngine.readSlot(7, (Entity)entity.refs[6]);
      label = ActionHandler.getChildAt(2, button);
      if(GameEngine.getStatus(button) == -57) {
         active = true;
      } else {
         active = false;
      }

      FormLayout.applyFlags(button, label, active);
   }

   public static void appendIfNotMarker(TextBuffer text, Entity entity) {
      // Kind 98 nodes take no text.
      if(entity.extra != 98) {
         ActionHandler.layoutLines(text, entity);
      }

   }

   public static void insertBytes(int offset, TextBuffer source, int count, TextBuffer target) {
      // Replaces count characters of target at offset with the whole zero-terminated source. A
      // 3-char marker replaced by a 5-char text overwrites 3 and inserts 2; a 2-char text
      // overwrites 2 and hands the spare character to shiftBytes.
      int length = FormLayout.stringLength(source.chars);
      if(length < count) {
         for(int i = 0; i < length; ++i) {
            target.chars[offset + i] = source.chars[i];
         }

         GameEngine.shiftBytes(offset + length, count - length, target);
      } else {
         for(int i = 0; i < count; ++i) {
            target.chars[offset + i] = source.chars[i];
         }

         // the remaining characters are inserted, shifting the rest of the target right
         for(int i = count; i < length; ++i) {
            int position = offset + i;
            short ch = source.chars[i];
            int targetLength = FormLayout.stringLength(target.chars);
            // A position past the current end of the text is skipped.
            if(position <= targetLength) {
               GameEngine.ensureCapacity(targetLength + 1, target);

               for(int j = targetLength + 1; j > position; --j) {
                  target.chars[j] = target.chars[j - 1];
               }

               target.chars[position] = ch;
            }
         }

      }
   }

   public static boolean isBit0Set(Entity entity) {
      return ((byte)entity.flags[3] & 1) != 0;
   }

   public static void loadDefaultState(Entity entity) {
      // Element 3 of the scene's refs[5] list saves the scene's refs[12], is flagged, and gets its
      // count as values[1].
      Entity root = ActionHandler.getRoot();
      Entity element = FormLayout.getElement(3, (Entity)((Entity)((Entity)root.refs[10]).refs[5]).refs[0]);
      ActionHandler.saveNode(element, (Entity)((Entity)ActionHandler.getRoot().refs[10]).refs[12]);
      FormLayout.setFlag(true, element);
      int count = getCount(element);
      element.values[1] = count;
   }

   public static boolean isBit1Set(Entity entity) {
      return ((byte)entity.flags[3] & 2) != 0;
   }

   public static void copyAndResetTarget(Entity entity) {
      // With values[0] at 1, the target's first two values are reset to -1 before element 2 saves
      // it.
      if(entity.values[0] == 1) {
         Entity target = (Entity)entity.refs[1];
         target.values[0] = -1;
         target.values[1] = -1;
      }

      Entity element = FormLayout.getElement(2, (Entity)((Entity)((Entity)ActionHandler.getRoot().refs[10]).refs[5]).refs[0]);
      ActionHandler.saveNode(element, (Entity)entity.refs[1]);
      FormLayout.setFlag(true, element);
   }

   public static int sumCounts(int[] counts) {
      int sum = 0;

      // Expects at least the 12 slots created by prepareCounts.
      for(int i = 0; i < 12; ++i) {
         sum += counts[i];
      }

      return sum;
   }

   public static void truncateWithEllipsis(TextBuffer text, int maxWidth, Entity font) {
      // Only text wider than maxWidth changes. Trailing blanks go first; empty text becomes a
      // single space. Otherwise "..." is set and the character before the last three is dropped
      // until the width falls below maxWidth.
      if(ActionHandler.measure(text, font) > maxWidth) {
         ActionHandler.trimTrailing(text);
         if(text.chars[0] == 0) {
            ActionHandler.replaceBuffer(stringToBlock(" ").chars, text);
         } else {
            ActionHandler.replaceBuffer(stringToBlock("...").chars, text);

            int width;
            for(width = ActionHandler.measure(text, font); width >= maxWidth; width = ActionHandler.measure(text, font)) {
               GameEngine.shiftBytes(FormLayout.stringLength(text.chars) - 4, 1, text);
            }

            // drop spaces left in front of the ellipsis
            for(int last = FormLayout.stringLength(text.chars) - 4; last >= 0 && text.chars[last] == 32; last = FormLayout.stringLength(text.chars) - 4) {
               GameEngine.shiftBytes(FormLayout.stringLength(text.chars) - 4, 1, text);
            }
         }

      }
   }

   public static boolean isAncestor(short node, short ancestor) {
      // FormLayout.buffer maps each kind to its parent kind, with -1 at the top, and a kind counts
      // as its own ancestor.
      short[] parents = FormLayout.buffer;

      for(short current = node; current != ancestor; current = parents[current]) {
         if(current == -1) {
            return false;
         }
      }

      return true;
   }

   public static void releaseResources(Entity entity) {
      // Unregisters the entity and clears refs[0] of refs[8] and refs[7]. refs[9] is detached, and
      // when refs[6] exists refs[5] goes to updateTree and both are dropped.
      removeFromList(entity);
      ((Entity)entity.refs[8]).refs[0] = null;
      ((Entity)entity.refs[7]).refs[0] = null;
      if((Entity)entity.refs[9] != null) {
         FormLayout.setParent((Entity)null, (Entity)entity.refs[9]);
         entity.refs[9] = null;
      }

      if((Entity)entity.refs[6] != null) {
         ActionHandler.updateTree((Entity)entity.refs[5]);
         entity.refs[5] = null;
         entity.refs[6] = null;
      }

   }

   public static void updateChannelFlags(Entity entity) {
      // Controls buttons 0 and 1 of group 8 in refs[2]. Mode 0 disables the first, mode 2 or mode
      // 1 with one free slot disables the second, and two free slots disable both.
      boolean firstEnabled = true;
      boolean secondEnabled = true;
      if(entity.values[0] == 0) {
         firstEnabled = false;
      } else if(entity.values[0] == 2 || entity.values[0] == 1 && countFreeSlots(entity) == 1) {
         secondEnabled = false;
      }

      if(countFreeSlots(entity) == 2) {
         secondEnabled = firstEnabled = false;
      }

      Entity group = ActionHandler.getChildAt(8, (Entity)entity.refs[2]);
      Entity first = ActionHandler.getChildAt(0, group);
      Entity second = ActionHandler.getChildAt(1, group);
      GameEngine.setEnabled(firstEnabled, first);
      GameEngine.setEnabled(secondEnabled, second);
   }

   public static void setActive(boolean active, Entity entity) {
      // Only a change has an effect. Activating sends key values[1], stores the size pair into
      // refs[8] and runs applyByKind; deactivating runs refreshHighlight.
      if(entity.flags[1] != (active?1:0)) {
         entity.flags[1] = (short)(active?1:0);
         if(active) {
            FormLayout.handleKey(entity.values[1], true, entity);
            short[] position = (short[])entity.refs[8];
            short[] pair = FormLayout.makePair(GameEngine.getWidth(entity), GameEngine.getHeight(entity));
            position[0] = pair[0];
            position[1] = pair[1];
            applyByKind(entity);
         } else {
            refreshHighlight(entity);
         }
      }
   }

   public static void allocateCounts(int slot, Entity entity) {
      ((int[])entity.refs[0])[slot]++;
   }

   public static boolean isLinked(Entity entity) {
      return entity.counter != 0;
   }

   private static short parseLocale(TextBuffer text) {
      // Text shorter than 2 chars gives 1. After lowercasing and separator removal, "menu" gives
      // 2; otherwise the first two letters map cs to 7, pl to 28, ru to 31 and tr to 38, and
      // anything else gives 1. Example: pl_PL becomes pl_pl, then plpl, then pl, giving 28.
      if(FormLayout.stringLength(text.chars) < 2) {
         return 1;
      } else {
         ActionHandler.toLowerCase(text);
         // separators: space, underscore, hyphen; the first occurrence of each is removed
         byte[] separators = new byte[]{(byte)32, (byte)95, (byte)45};

         for(int i = 0; i < 3; ++i) {
            short separator = (short)separators[i];
            int length = FormLayout.stringLength(text.chars);
            int found = 0;

            while(true) {
               if(found >= length) {
                  found = -1;
                  break;
               }

               if(text.chars[found] == separator) {
                  break;
               }

               ++found;
            }

            if(found != -1) {
               GameEngine.shiftBytes(found, 1, text);
            }
         }

         if(GameEngine.sameShorts(stringToBlock("menu"), text)) {
            return 2;
         } else {
            FormLayout.copyBuffer(GameEngine.sliceBuffer(0, 2, text), text);
            if(GameEngine.sameShorts(stringToBlock("cs"), text)) {
               return 7;
            } else if(GameEngine.sameShorts(stringToBlock("pl"), text)) {
               return 28;
            } else if(GameEngine.sameShorts(stringToBlock("ru"), text)) {
               return 31;
            } else {
               return (short)(GameEngine.sameShorts(stringToBlock("tr"), text)?38:1);
            }
         }
      }
   }

   private static void refreshFlagState(Entity source, Entity state) {
      // Reads a node into refs[0], an int into values[0], then a flag. phase becomes the inverse
      // of the flag (set gives 0, clear gives 1), and limit resets only when phase actually
      // changes.
      Entity value = (Entity)ActionHandler.readValue((byte)-1, true, false, source);
      state.refs[0] = value;
      int number = GameEngine.readInt(source);
      state.values[0] = number;
      boolean flagSet = readBoolean(source);
      boolean idle;
      if((byte)state.phase == 0) {
         idle = true;
      } else {
         idle = false;
      }

      if(flagSet != idle) {
         short phase = 1;
         if(flagSet) {
            phase = 0;
         }

         state.phase = phase;
         state.limit = 0;
      }

   }

   public static void ensureCapacity(Entity list, int minimum) {
      // Grows the int list to at least 3 × minimum, allocating at least values[0] more than the
      // current count. The first values[1] ints are copied, and values[1] becomes the new
      // capacity. Example: count 6, minimum 4 and step 10 give capacity 12 and an array of 16.
      int capacity = getCount(list);
      int required = minimum * 3;
      if(capacity <= required) {
         capacity = required;
      }

      int newCount = capacity;
      int allocSize = capacity;
      int current = getCount(list);
      if(current < capacity) {
         if(capacity - current < list.values[0]) {
            allocSize = current + list.values[0];
         }

         int[] grown = new int[allocSize];

         for(int i = 0; i < list.values[1]; ++i) {
            grown[i] = ((int[])list.refs[0])[i];
         }

         list.refs[0] = grown;
      }

      list.values[1] = newCount;
   }

   private static void copyFlagsFrom(Entity source, Entity target) {
      // Reads a sprite header and a node into refs[2], then one byte whose bits 1, 2, 4 and 8 set
      // stateCode, flags[0], levelCode and index to 1 or 0; 5 sets stateCode and levelCode.
      GameEngine.readSpriteHeader(source, target);
      Entity value = (Entity)ActionHandler.readValue((byte)-20, true, false, source);
      target.refs[2] = value;
      byte bits = FormLayout.readByte(source);
      byte flag;
      if((bits & 1) != 0) {
         flag = 1;
      } else {
         flag = 0;
      }

      target.stateCode = (short)flag;
      if((bits & 2) != 0) {
         flag = 1;
      } else {
         flag = 0;
      }

      target.flags[0] = (short)flag;
      if((bits & 4) != 0) {
         flag = 1;
      } else {
         flag = 0;
      }

      target.levelCode = (short)flag;
      byte lastFlag;
      if((bits & 8) != 0) {
         lastFlag = 1;
      } else {
         lastFlag = 0;
      }

      target.index = (short)lastFlag;
   }

   public static short getCounter(Entity entity) {
      // Returns limit, which updateTarget uses as the image's x.
      return entity.limit;
   }

   public static void resetState(Entity entity) {
      // Registers the node, zeroes values[2] and counter, and sets values[1] to 65536 before
      // updating it at (0, 0) together with its children.
      ActionHandler.registerItem(entity);
      entity.values[2] = 0;
      entity.values[1] = 65536;
      entity.counter = 0;
      ActionHandler.update(0, 0, entity);
      ActionHandler.updateChildren(entity);
   }

   public static short getHandle(Entity entity) {
      // Returns counter, which setupHandler and layoutSixCells use as the x handle.
      return entity.counter;
   }

   public static void adjustIndex(int mode, Entity entity) {
      // Acts only while refs[10] is wider than the view refs[2]. Modes 0..2 set values[2] to 0, -1
      // and 1, mode 4 scrolls to 0 and mode 5 to the far end (the width difference). Mode 3 and
      // others do nothing.
      if(GameEngine.getWidth((Entity)entity.refs[10]) > GameEngine.getWidth((Entity)entity.refs[2])) {
         switch(mode) {
         case 0:
            entity.values[2] = 0;
            break;
         case 1:
            entity.values[2] = -1;
            break;
         case 2:
            entity.values[2] = 1;
         case 3:
         default:
            break;
         case 4:
            entity.limit = 0;
            break;
         case 5:
            entity.limit = (short)(GameEngine.getWidth((Entity)entity.refs[10]) - GameEngine.getWidth((Entity)entity.refs[2]));
         }
      }

   }

   public static boolean readBoolean(Entity entity) {
      // Any nonzero byte reads as true.
      return FormLayout.readByte(entity) != 0;
   }

   public static boolean findAndAppend(TextBuffer text, int offset) {
      // Replaces marker 180 with item text 183 + offset, or else marker 186 with 192 + offset;
      // offset 2 uses 185 or 194. Returns true when a marker was replaced, so callers loop until
      // none is left.
      TextBuffer marker = new TextBuffer(FormLayout.wrapShortPair((short)180));
      int position = GameEngine.indexOfSequence(marker, text);
      if(position != -1) {
         insertBytes(position, acquireItemAt(183 + offset), FormLayout.stringLength(marker.chars), text);
      } else {
         FormLayout.copyBuffer(FormLayout.wrapShortPair((short)186), marker);
         position = GameEngine.indexOfSequence(marker, text);
         if(position != -1) {
            insertBytes(position, acquireItemAt(192 + offset), FormLayout.stringLength(marker.chars), text);
         }
      }

      return position != -1;
   }

   public static void disposeResources(Entity entity) {
      // After releaseResources, detaches refs[12], passes refs[10] to updateTree and stops the
      // action root.
      releaseResources(entity);
      if((Entity)entity.refs[12] != null) {
         FormLayout.setParent((Entity)null, (Entity)entity.refs[12]);
      }

      if((Entity)entity.refs[10] != null) {
         ActionHandler.updateTree((Entity)entity.refs[10]);
      }

      ActionHandler.stopPlayback(getActionRoot());
   }

   public static int clamp(int value, int min, int max) {
      // Example: clamp(12, 0, 10) gives 10 and clamp(-3, 0, 10) gives 0; min is checked first.
      if(value < min) {
         value = min;
      } else if(value > max) {
         value = max;
      }

      return value;
   }

   public static void updateKeyState(Entity entity) {
      // Kinds 175 and 0, and kind 94 with a nonzero refs[5].values[0], stay running: they are
      // registered with values[1] = 4. Any other case is ended at once through dispatchAction.
      FormLayout.setPairRange(4, 0, 8, -14, entity);
      short kind = entity.extra;
      boolean ready;
      if(kind != 175 && kind != 0) {
         if(kind != 94) {
            ready = false;
         } else {
            boolean empty;
            if(((Entity)entity.refs[5]).values[0] == 0) {
               empty = true;
            } else {
               empty = false;
            }

            if(empty) {
               ready = false;
            } else {
               ready = true;
            }
         }
      } else {
         ready = true;
      }

      if(ready) {
         ActionHandler.registerItem(entity);
         entity.values[1] = 4;
      } else {
         dispatchAction(entity);
      }

   }

   public static Entity createItem(int code) {
      // Builds the node for code at the current x under the scene's refs[7].
      return FormLayout.buildNode(code, GameEngine.getCurrentX(), 0, (Entity)((Entity)ActionHandler.getRoot().refs[10]).refs[7]);
   }

   public static void setStateFlags(boolean selected, boolean notify, boolean pressed, Entity entity) {
      // Acts on enabled nodes only. A selection change sends -127 with the new state, and a
      // selection with notify sends -124 with pressed as 1 or 0.
      if(entity.flags[1] != 0) {
         if((selected?1:0) != entity.flags[3]) {
            entity.flags[3] = (short)(selected?1:0);
            int value;
            if(selected) {
               value = 1;
            } else {
               value = 0;
            }

            GameEngine.walkFlow(entity, -127, value, entity);
         }

         if(selected && notify) {
            int value;
            if(pressed) {
               value = 1;
            } else {
               value = 0;
            }

            GameEngine.walkFlow(entity, -124, value, entity);
         }

      }
   }

   private static void initSubObjects(Entity entity) {
      // After initLayout, refs[13] takes slot -1 of refs[6] and refs[14] takes slot 15 of
      // refs[10]'s record.
      GameEngine.initLayout(entity);
      Entity child = (Entity)GameEngine.readSlot(-1, (Entity)entity.refs[6]);
      entity.refs[13] = child;
      child = (Entity)GameEngine.readSlot(15, (Entity)((Entity)entity.refs[10]).refs[0]);
      entity.refs[14] = child;
   }

   public static void commitChanges(Entity entity) {
      // Resets refs[10], sends event 18 to the scene's refs[12], clears pending work, activates
      // refs[11] and runs processKind.
      resetCategory((Entity)entity.refs[10]);
      ActionHandler.dispatchEvent(18, 0, 0, (Entity)((Entity)ActionHandler.getRoot().refs[10]).refs[12]);
      GameEngine.clearPending(entity);
      ActionHandler.setActive(true, (Entity)entity.refs[11]);
      processKind(entity);
   }

   public static void markDirty(Entity entity) {
      // Sets phase to 1.
      entity.phase = 1;
   }

   // day number from the year, month and day held in refs[0]
   public static int computeJulianDay(Entity date) {
      int month = ((int[])date.refs[0])[1];
      int adjustedMonth = month;
      int year = ((int[])date.refs[0])[0];
      int adjustedYear = year;
      if(month < 3) {
         adjustedMonth = month + 12;
         adjustedYear = year - 1;
      }

      // January and February count as months 13 and 14 of the year before, so the month term is 0
      // for March and 337 for February. Only differences between these numbers are used
      // (updateJulianDay).
      return ((int[])date.refs[0])[2] + (153 * adjustedMonth - 457) / 5 + 365 * adjustedYear + adjustedYear / 4 + 1721116;
   }

   public static void setEnabledState(boolean enabled, Entity entity) {
      // When enabled, the mode is 2 if the content is wider than refs[4] and 1 otherwise; when
      // disabled it is 0. refs[3] is shown whenever the mode is nonzero.
      int mode;
      if(enabled) {
         int width = ActionHandler.computeWidth((Entity)entity.refs[3], entity);
         if(width > GameEngine.getWidth((Entity)entity.refs[4])) {
            mode = 2;
         } else {
            mode = 1;
         }

         entity.values[1] = mode;
      } else {
         mode = 0;
         entity.values[1] = mode;
      }

      Entity target = (Entity)entity.refs[3];
      boolean visible;
      if(entity.values[1] != 0) {
         visible = true;
      } else {
         visible = false;
      }

      GameEngine.setEnabled(visible, target);
   }

   public static void writeInt(int value, Entity stream) {
      // Writes big-endian through the 4-byte scratch refs[1] that initRecordState creates, so
      // 0x01020304 becomes 01 02 03 04. Kind 7 writes the high short and then the low short
      // instead.
      if(stream.extra != 7) {
         byte[] bytes = (byte[])stream.refs[1];
         bytes[0] = (byte)(255 & value >> 24);
         bytes[1] = (byte)(255 & value >> 16);
         bytes[2] = (byte)(255 & value >> 8);
         bytes[3] = (byte)(255 & value);
         ActionHandler.appendBytes(bytes, 4, stream);
      } else {
         FormLayout.writeShort((short)(value >> 16), stream);
         FormLayout.writeShort((short)(value & '\uffff'), stream);
      }

   }

   private static void initBuffers(Entity entity) {
      // After prepareOutput, refs[15] takes slot -1 of refs[6], and refs[14] becomes a kind-20
      // node over child 2 of refs[13], resolved at once.
      ActionHandler.prepareOutput(entity);
      Entity child = (Entity)GameEngine.readSlot(-1, (Entity)entity.refs[6]);
      entity.refs[15] = child;
      child = new Entity(ActionHandler.getChildAt(2, (Entity)entity.refs[13]), 20);
      entity.refs[14] = child;
      setupHandler((Entity)entity.refs[14]);
   }

   private static void fillTextBlock(Entity entity) {
      // Same steps as executeOpcode's default branch: text slot 10 with every marker replaced for
      // the primary child's start cell, shown in refs[3].
      TextBuffer text = new TextBuffer(acquireItem(10, entity));
      Entity root = ActionHandler.getRoot();
      int start = FormLayout.getStartIndex(FormLayout.getPrimaryChild((Entity)((Entity)root.refs[10]).refs[12]));

      while(tryPlaceItem(text, start)) {
         ;
      }

      appendIfNotMarker(text, (Entity)entity.refs[3]);
   }

   public static void clearSelection() {
      // Clears the flag of element 3, the element that loadDefaultState flags.
      Entity root = ActionHandler.getRoot();
      FormLayout.setFlag(false, FormLayout.getElement(3, (Entity)((Entity)((Entity)root.refs[10]).refs[5]).refs[0]));
   }

   public static short getLocaleId() {
      // The result is cached in FormLayout.cursor once it is nonzero. Force-Locale is checked
      // first, and menu (2) is returned as it is. When it gives no match (1), the
      // microedition.locale property is parsed, with NULL used when it is missing. matchEntry then
      // checks the code; an unmatched Force-Locale that starts with auto- is parsed from its sixth
      // character, and a code still at 1 becomes 2.
      if(FormLayout.cursor != 0) {
         return FormLayout.cursor;
      } else {
         TextBuffer forced = new TextBuffer(ActionHandler.readProperty(stringToBlock("Force-Locale")));
         FormLayout.cursor = parseLocale(new TextBuffer(forced));
         if(FormLayout.cursor == 2) {
            return FormLayout.cursor;
         } else {
            if(FormLayout.cursor == 1) {
               String locale = "NULL";

               try {
                  locale = System.getProperty("microedition.locale");
               } catch (Exception ignored) {
               }

               if(locale == null) {
                  locale = "NULL";
               }

               FormLayout.cursor = parseLocale(stringToBlock(locale));
            }

            FormLayout.cursor = ActionHandler.matchEntry(FormLayout.cursor);
            if(FormLayout.cursor == 1) {
               TextBuffer prefix = GameEngine.sliceBuffer(0, 5, forced);
               if(GameEngine.sameShorts(stringToBlock("auto-"), prefix)) {
                  FormLayout.cursor = ActionHandler.matchEntry(parseLocale(GameEngine.sliceBuffer(5, -1, forced)));
               }
            }

            if(FormLayout.cursor == 1) {
               FormLayout.cursor = 2;
            }

            return FormLayout.cursor;
         }
      }
   }

   public static byte findStatusByte(Entity entity) {
      // Returns header byte 2 of the kind-169 font table reached by following refs[4], or refs[3]
      // for a kind-227 node without levels. A kind-227 node with a level map gives 0.
      short kind = entity.extra;
      byte status;
      if(kind != 169) {
         if(kind != 227) {
            status = findStatusByte((Entity)entity.refs[4]);
         } else if((byte[])entity.refs[2] != null) {
            status = 0;
         } else {
            status = findStatusByte((Entity)entity.refs[3]);
         }
      } else {
         status = ((byte[])entity.refs[0])[2];
      }

      return status;
   }

   public static void removeFromList(Entity entity) {
      // The entry's place in the registry vector is set to null rather than removed, so other
      // entries keep their indexes; phase 1 records that an entry was cleared.
      Entity registry = (Entity)ActionHandler.getRoot().refs[6];
      int position = ((Vector)registry.refs[0]).indexOf(entity);
      if(position >= 0) {
         ((Vector)registry.refs[0]).setElementAt((Object)null, position);
         registry.phase = 1;
      }

   }

   public static void setOwner(Entity owner, Entity entity) {
      // Acts only on a change. A new non-null owner lays out the text and bounds again and becomes
      // image 0 when the node has an image array; a null owner is stored without any layout.
      if((Entity)entity.refs[3] != owner) {
         entity.refs[3] = owner;
         if(owner != null) {
            GameEngine.breakLines(entity);
            ActionHandler.updateBounds(entity);
            if((Entity[])entity.refs[4] == null) {
               return;
            }

            ((Entity[])entity.refs[4])[0] = (Entity)entity.refs[3];
         }

      }
   }

   public static void relinkNodes(Entity node, Entity next, Entity list) {
      // Moves node in front of next within the list. node is unlinked, then linked after next's
      // predecessor, or made the head when next comes first. Lists whose head equals their tail,
      // and calls with node == next, are left alone.
      if((Entity)list.refs[2] != (Entity)list.refs[3] && node != next) {
         ActionHandler.unlinkNode(node, list);
         Entity previous = findPrevSibling(next, list);
         node.refs[0] = next;
         if(previous != null) {
            previous.refs[0] = node;
         } else {
            list.refs[3] = node;
         }

      }
   }

   public static void setVisibleFlag(boolean visible, Entity entity) {
      // Kind 180 (getActionRoot) keeps visibility in phase and stops playback when hidden. Other
      // kinds enable or disable refs[0] through both FormLayout and GameEngine.
      if(entity.extra != 180) {
         FormLayout.setEnabled(visible, (Entity)entity.refs[0]);
         GameEngine.setEnabled(visible, (Entity)entity.refs[0]);
      } else if(entity.phase != (visible?1:0)) {
         entity.phase = (short)(visible?1:0);
         if(!visible) {
            ActionHandler.stopPlayback(entity);
         }
      }

   }

    // A highlighted controller has its display (refs[2]) painted over its siblings.
    public static void setHighlighted(boolean highlighted, Entity node) {
        Entity display = (Entity) node.refs[2];
        if (highlighted) {
            FormLayout.linkTo(FormLayout.getParent(display), display);
        }
        ActionHandler.invalidate(display);
    }

    // A node lays out its record (refs[6], see FormLayout.initNode) as cases 16, 29 and 206 of
    // setupHandler do: slot 0 to refs[9], then slot 3 becomes the record's current slot.
    public static void setupCommon(Entity node) {
        Entity record = (Entity) node.refs[6];
        node.refs[9] = (Entity) GameEngine.readSlot(0, record);
        record.values[1] = 3;
    }

    // The width of an image node's picture (refs[1], see GameEngine.loadImage).
    public static short getSpan(Entity image) {
        return (short) ((javax.microedition.lcdui.Image) image.refs[1]).getWidth();
    }

    // A panel: its content node (nullable) into refs[0], then its 12 counts (ints) into refs[1].
    public static void readPanel(Entity stream, Entity panel) {
        panel.refs[0] = ActionHandler.readValue((byte) -1, true, false, stream);
        int[] counts = (int[]) panel.refs[1];
        for (int i = 0; i < counts.length; i++) {
            counts[i] = GameEngine.readInt(stream);
        }
    }

    // A frame: its base fields, then its content node (nullable) into refs[1].
    public static void readFrame(Entity stream, Entity frame) {
        ActionHandler.readBaseFields(stream, frame);
        frame.refs[1] = ActionHandler.readValue((byte) -1, true, false, stream);
    }

    // Shows page `page` of the pages listed in refs[3] (head refs[3], next refs[0]): the page goes
    // to refs[2] and its number to refs[4][0].
    public static void selectPage(int page, Entity node) {
        node.refs[2] = ActionHandler.getChildAt(page, (Entity) node.refs[3]);
        ((int[]) node.refs[4])[0] = page;
    }

    // Starts the frames (refs[4]) at the first: refs[3] is the frame shown and flags[3] its number.
    public static void initFrames(Entity node) {
        node.refs[3] = ((Entity[]) node.refs[4])[0];
        node.flags[3] = 0;
    }

    // Puts node first among the children of list, under all its siblings.
    public static void attachNode(Entity node, Entity list) {
        node.refs[1] = list;
        node.refs[0] = list.refs[3];
        list.refs[3] = node;
        if (list.refs[2] == null) {
            list.refs[2] = node;
        }
        ActionHandler.invalidate(node);
    }

    // Shows, of the children of the selector's display (refs[2]), only the one numbered by the
    // selected option, values[0].
    public static void updateSelection(Entity selector) {
        int i = 0;
        // Example: values[0] = 1 shows only the second child and hides the others.
        for (Entity child = FormLayout.head((Entity) selector.refs[2]); child != null; child = (Entity) child.refs[0]) {
            GameEngine.setEnabled(i++ == selector.values[0], child);
        }
    }

    // Offers the command to node and then, depth first, to its shown children until one takes
    // it; true when one did.
    public static boolean forwardKey(Entity sender, int command, int key, Entity node) {
        if (dispatchCommand(sender, command, key, node)) {
            return true;
        }
        for (Entity child = FormLayout.head(node); child != null; child = (Entity) child.refs[0]) {
            // Hidden children (phase 0) are skipped together with their subtrees.
            if (child.phase != 0 && forwardKey(sender, command, key, child)) {
                return true;
            }
        }
        return false;
    }

    // The map of a kind-175 action (refs[6]) draws its path anew, up to the cell its cursor
    // (values[2]) moved to.
    public static void onOptionChanged(Entity action) {
        Entity map = (Entity) action.refs[6];
        updatePathMove(map.values[2], map);
    }

    // Only an active selector (phase 1, see ActionHandler.setActive) takes keys.
    public static boolean canCycle(Entity selector) {
        return selector.phase != 0;
    }

    // How far a selector's options reach: each free slot of refs[7] takes the highest option
    // away, so 0 reaches 0..2, 1 reaches 0..1 and 2 (two or more free slots) keeps 0.
    public static int getCycleMode(Entity selector) {
        return Math.min(countFreeSlots(selector), 2);
    }

    // Node value is the one the owner's piece stands on.
    public static boolean isVisible(int value, Entity node) {
        return FormLayout.getStartIndex(FormLayout.getPrimaryChild(node)) == value;
    }

    // The cell height of a map view: its panel's height shared among the grid's rows.
    public static int getUnit(Entity node) {
        // Example: a panel 200 high over 10 rows gives 20.
        return GameEngine.getHeight((Entity) node.refs[2]) / ((Entity) node.refs[5]).values[0];
    }

    // Text slot `slot` of the record of the node's item (refs[5]).
    public static TextBuffer acquireItem(int slot, Entity node) {
        return (TextBuffer) GameEngine.readSlot(slot, (Entity) ((Entity) node.refs[5]).refs[0]);
    }

    // Puts the item text for offset in place of a marker of text (see findAndAppend); false when
    // none is left.
    public static boolean tryPlaceItem(TextBuffer text, int offset) {
        return findAndAppend(text, offset);
    }

    // Puts the text into the text node.
    public static void moveNode(TextBuffer text, Entity node) {
        ActionHandler.setText(new TextBuffer(text), node);
    }

    // The state 2 of a setting stands for the platform's own: its locale code (getLocaleId).
    public static short resolveState() {
        return getLocaleId();
    }

    // The code held by the table (kind 3) in refs[1]: its values[1], -1 while none is set.
    public static int getCodeValue(Entity node) {
        return ((Entity) node.refs[1]).values[1];
    }

    // A text node takes the font just stored in its refs[3] (layoutSixCells): its first image is
    // that font, and its first length characters are broken into lines and sized anew.
    public static void loadSimple(int length, Entity node) {
        node.values[0] = length;
        if ((Entity[]) node.refs[4] != null) {
            ((Entity[]) node.refs[4])[0] = (Entity) node.refs[3];
        }
        GameEngine.breakLines(node);
        ActionHandler.updateBounds(node);
    }

    // An enabled button (kind 113, flags[1]) is checked while its fire key is held and unchecked
    // on release; each change goes up as the toggle event -125 (setToggled).
    public static void updateFlag(boolean pressed, Entity button) {
        setToggled(pressed, button);
    }

    // The index of the kerning pair (first, second) in the font data's refs[1] (see
    // FormLayout.findIndex), or -1 when the pair is not kerned.
    public static int pairKern(short first, short second, Entity font) {
        return findEntryIndex(first, second, font);
    }

    // Scrolls content the least that brings item into its viewport; an item larger than the
    // viewport is aligned at its far edge when forward, else at its near edge.
    public static void applyShorts(Entity item, boolean forward, Entity content) {
        short[] first = new short[2];
        short[] second = new short[2];
        ActionHandler.computeOffset(first, item, forward, content);
        ActionHandler.computeOffset(second, item, !forward, content);
        GameEngine.moveBy(first[0] != 0 ? first[0] : second[0], first[1] != 0 ? first[1] : second[1], content);
    }

    // Where a line lineWidth wide starts in a box width wide, by the Graphics anchor bits of align:
    // HCENTER (1) centres it, RIGHT (8) puts it at the right, any other at the left.
    public static int alignOffset(byte align, short width, short lineWidth) {
        if ((align & 1) != 0) {
            // Example: width 100 with a 60-wide line gives 20 when centred and 40 when
            // right-aligned.
            return (width - lineWidth) / 2;
        }
        return (align & 8) != 0 ? width - lineWidth : 0;
    }

    // An action that is not kept running takes the state it was given at once: values[1], the
    // state in force, becomes values[0], the one asked for (setStateAndApply).
    public static void applyIndex(Entity action) {
        action.values[1] = action.values[0];
    }

    // Clears entries first to last (inclusive) to 0.
    public static void fillRange(int first, int last, int[] entries) {
        // An empty range, where last is below first (values[0] of 0 in resetSlots), clears
        // nothing.
        for (int i = first; i <= last; i++) {
            entries[i] = 0;
        }
    }

    // Frees the slots before the end marker at values[0] (0 each); the marker stays.
    public static void resetSlots(Entity node) {
        fillRange(0, node.values[0] - 1, (int[]) node.refs[0]);
    }

    // The 12 counts that sumCounts adds up, in refs[1].
    public static void prepareCounts(Entity node) {
        node.refs[1] = new int[12];
    }

    // Cells with direction tiles link to each other across areas as well.
    public static boolean isMatchingKind(int value, int value2, Entity node) {
        return isSpecialTile(value, value2, node);
    }

    // Every link slot (refs[4], the kind's one int table) starts unlinked, -1.
    public static void initLinks(Entity node) {
        ActionHandler.initTable(node);
    }

    // The active piece of the play state (refs[7]): a round (kind 10), made on first use.
    public static Entity findActiveNode(Entity state) {
        if (state.refs[7] == null) {
            state.refs[7] = new Entity(10);
        }
        return (Entity) state.refs[7];
    }

    // Whether one of the sound root's channels (refs[1]) is playing.
    public static boolean isNodeActive(Entity soundRoot) {
        Entity[] channels = (Entity[]) soundRoot.refs[1];
        // A channel array with no entries reports false.
        for (int i = 0; i < channels.length; i++) {
            if (GameEngine.isPlaying(channels[i])) {
                return true;
            }
        }
        return false;
    }

    // Appends the digits of number to text.
    public static void appendEntry(TextBuffer text, int number) {
        ActionHandler.append(new TextBuffer(number).chars, text);
    }

    // The root's clock value: the elapsed time of the scene (refs[18]) is taken anew.
    public static void setValue(Entity root) {
        updateJulianDay(root);
    }
}
