import javax.microedition.media.Player;

public final class ActionHandler2 {
    public static void loadProductOptions(int v, Entity target) {
        target.values[4] = v;
        if(GameEngine.isReady(target))
        {
            int itemsCount = 0;
            TextBuffer tok;
            Entity arrTokizer;

            // The product list is built once and cached in refs[2]. An unreadable property leaves
            // itemsCount at 0.
            if((TextBuffer[])target.refs[2]==null)
            {//buduj tekst listy produktow
                tok = new TextBuffer(ActionHandler.readProperty(stringToBlock("MG_PRODUCTS")));
                if(FormLayout.isValidText(tok))
                {
                    TextBuffer separatory = new TextBuffer(stringToBlock(","));
                    arrTokizer = new Entity(tok, separatory);

                    itemsCount = GameEngine.countTokens(arrTokizer);
                    target.refs[2] = FormLayout.splitLines(arrTokizer, itemsCount, target);
                }

                // The result holds the same entries in the same order, in an array of exactly
                // itemsCount.
                if(target.values[4] == 2) {
                    TextBuffer[] test = new TextBuffer[itemsCount];
                    int newC = 0;
                    for(int i=0;i<itemsCount ;i++) {
                        test[i] = null;
                        test[newC] = ((TextBuffer[])target.refs[2])[i];
                        newC++;
                    }
                    target.refs[2] = null;
                    target.refs[2] = test;
                    itemsCount = newC;
                }
                target.values[2] = itemsCount;
                target.values[5] = target.values[2];
            }

            // The stock list is cached the same way in refs[3], with its count in values[3].
            if((TextBuffer[])target.refs[3]==null)
            {//buduj tekst listy magazynowym
                tok = (TextBuffer)GameEngine.readSlot(0,(Entity)((Entity)(target.refs[0])).refs[0]);
                TextBuffer separatory = new TextBuffer(stringToBlock(","));
                arrTokizer = new Entity(tok, separatory);
                target.values[3] = GameEngine.countTokens(arrTokizer);
                target.refs[3] = FormLayout.splitLines(arrTokizer, target.values[3], target);
            }

            //SPRAWDZENIE LISTY!!!
            boolean wylatuj = false;
            // An empty product list never matches, so values[4] is reset to 0 below.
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
                            wylatuj = true;
                            break;
                        }
                    }
                    if(wylatuj)
                    {
                        break;
                    }
                }
            }
            // no common product found
            if(!wylatuj)
            {
                target.values[4] = 0;
            }
        }
    }
    //
    public static int getPlayerState(Entity target) {
        FormLayout.acquireLock();
        int state = 0;
        // Returns 0 when no player exists. The read is done under the lock.
        if (((Player) target.refs[2]) != null) {
            state = ((Player) target.refs[2]).getState();
        }
        ActionHandler.releaseThreadSlot();
        return state;
    }
    //
    public static int lookupTableValue(int t, Entity target) {
        // Entities with extra 40 read offsets. All others read altOpcodes.
        if (target.extra != 40) {
            return FormLayout.altOpcodes[t];
        }
        return FormLayout.offsets[t];
    }
    //
    public static void parseMarkupTags(Entity target) {
        if (((byte[]) target.refs[2]) != null)
        {
            target.refs[2] = null;
        }
        if (((short[]) target.refs[9]) != null) {
            target.refs[9] = null;
        }
        // Texts of 3 chars or fewer are not parsed and keep refs[2] and refs[9] null.
        if (target.values[0] > 3)
        {
            short i;
            // Capacity for segment starts plus the end sentinel. For example, 20 chars gives (20
            // >> 2) + 2 = 7 slots.
            int arrayC = (target.values[0] >> 2) + 2;
            byte[] psub = new byte[arrayC];
            short[] pindex = new short[arrayC];
            TextBuffer buf = new TextBuffer((TextBuffer) target.refs[6]);
            int offset = 0;
            int length = FormLayout.stringLength(buf.chars);
            byte[] alevel = new byte[arrayC];
            short[] pbuf = new short[length];
            pindex[0] = 0;
            arrayC = 1;
            psub[0] = 0;
            alevel[0] = 0;
            short spos = 0;
            // tags are "<d>" (d a digit, opens a level) and "</>" (closes the last level)
            for (i = 0; i < (short) length; i = (short) (i + 1)) {
                // A tag is exactly three chars: '<' (60), then '/' (47) or a digit '0'..'9'
                // (48..57), then '>' (62). Any other '<' is copied as text, and fewer than three
                // chars left means no tag.
                if (i + 3 > (short) length || buf.chars[i] != 60 || buf.chars[i + 2] != 62) {
                    pbuf[spos] = buf.chars[i];
                    spos = (short) (spos + 1);
                } else {
                    if (buf.chars[i + 1] == 47)
                    {
                        // offset is the nesting depth. After stepping back, alevel[offset] is the
                        // level of the enclosing tag, and alevel[0] = 0 is the base level outside
                        // all tags.
                        offset--;
                        // Reuse the current segment if no text has been emitted since it began or
                        // it already has this level. This way no empty or repeated-level segments
                        // are recorded.
                        if (pindex[arrayC - 1] == spos || psub[arrayC - 1] == alevel[offset]) {
                            psub[arrayC - 1] = alevel[offset];
                        }
                        else {
                            pindex[arrayC] = spos;
                            arrayC++;
                            psub[arrayC - 1] = alevel[offset];
                        }
                        // Together with the loop increment this skips all three tag chars.
                        i = (short) (i + 2);
                    }
                    else if (buf.chars[i + 1] < 48 || buf.chars[i + 1] > 57)
                    {
                        pbuf[spos] = buf.chars[i];
                        spos = (short) (spos + 1);
                    }
                    else
                    {
                        byte level = (byte) (buf.chars[i + 1] - 48);
                        if (pindex[arrayC - 1] == spos || psub[arrayC - 1] == level)
                        {//nie powtarzaj pozycji!
                            psub[arrayC - 1] = level;
                        }
                        else
                        {//wystapilo nowe numerowanie
                            pindex[arrayC] = spos;
                            arrayC++;
                            psub[arrayC - 1] = level;
                        }
                        offset++;
                        alevel[offset] = level;
                        i = (short) (i + 2);
                    }
                }
            }
            // Sentinel one past the last text position. findSegment stops on it for any position
            // up to spos.
            pindex[arrayC] = (short) (spos + 1);
            arrayC++;
            psub[arrayC - 1] = (byte) 0;
            // arrayC starts at 1 and the sentinel adds one, so more than 2 means at least one
            // segment boundary was recorded. The tag-free text is written back only then.
            if (arrayC > 2) {
                FormLayout.copyShorts(pbuf, 0, spos, buf);
            }
            arrayC = (short) arrayC;
            target.refs[6] = buf;
            target.values[0] = FormLayout.stringLength(((TextBuffer) target.refs[6]).chars);
            // With only the base segment, refs[2] and refs[9] stay null, as they were cleared
            // above.
            if (arrayC > 2)
            {
                byte[] picons = new byte[arrayC];
                short[] prealize = new short[arrayC];
                for (arrayC += -1; arrayC >= 0; arrayC += -1) {
                    picons[arrayC] = psub[arrayC];
                    prealize[arrayC] = pindex[arrayC];
                }
                target.refs[2] = picons;
                target.refs[9] = prealize;
            }
        }
    }
    //
    public static int resolveKeyFlags(short j, boolean nj, boolean vi, Entity target) {
        return ActionHandler.resolveKeyState(j, nj, vi, true, target);
    }
    //
    private static void releaseResources2(Entity target) {
        removeFromList(target);
        releaseSlots((Entity) target.refs[4]);
        target.refs[4] = null;
        // The grid size values[3] * values[0] of refs[5] must equal the size used in initArrays,
        // or the loop runs past the arrays.
        for (int j = 0; j < ((Entity) target.refs[5]).values[3] * ((Entity) target.refs[5]).values[0]; j += 1) {
            if (((Entity[]) target.refs[6])[j] != null) {
                // Detach each child before dropping the reference.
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
        // refs[7] is assumed to hold 48 entries and refs[10] 12 entries.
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
    public static void dispatchAction(Entity aTalkingFingersControl) {
        short extra = aTalkingFingersControl.extra;
        // Every branch ends with applyIndex. Extras 53 and 31 skip the reset of refs[0].
        if (extra == 175) {
            if (GameEngine.isComplete((Entity) aTalkingFingersControl.refs[6])) {
                // When refs[6] is complete, the reset and key -13 are skipped only for values[0]
                // == 4.
                if (aTalkingFingersControl.values[0] != 4) {
                    FormLayout.setState(0, (Entity) aTalkingFingersControl.refs[2]);
                    GameEngine.handleKey(-13, (Entity) aTalkingFingersControl.refs[4]);
                }
            }
            GameEngine.setEnabled(false, (Entity) aTalkingFingersControl.refs[6]);
            applyIndex(aTalkingFingersControl);
            return;
        }
        if (extra == 104) {
            resetState2((Entity) aTalkingFingersControl.refs[0]);
            resetState2((Entity) aTalkingFingersControl.refs[5]);
            ActionHandler.refreshDisplay((Entity) aTalkingFingersControl.refs[3]);
            applyIndex(aTalkingFingersControl);
            return;
        }
        if (extra == 94) {
            updateChildFlag((Entity) aTalkingFingersControl.refs[5]);
            ActionHandler.refreshDisplay((Entity) aTalkingFingersControl.refs[3]);
            applyIndex(aTalkingFingersControl);
            return;
        }
        if (extra == 47) {
            resetState2((Entity) aTalkingFingersControl.refs[0]);
            resetState2((Entity) aTalkingFingersControl.refs[6]);
            ActionHandler.refreshDisplay((Entity) aTalkingFingersControl.refs[3]);
            aTalkingFingersControl.refs[7] = null;
            applyIndex(aTalkingFingersControl);
            return;
        }
        if ((extra != 53) && (extra != 31)) {
            resetState2((Entity) aTalkingFingersControl.refs[0]);
            applyIndex(aTalkingFingersControl);
            return;
        }
        applyIndex(aTalkingFingersControl);
    }
    //
    public static Entity findNextMarker(Entity target) {
        // Follows only the first-child chain. getFirstChild(target) must not be null, since it is
        // dereferenced before the null check.
        Entity curAnim = FormLayout.getFirstChild(target);
        while (true) {
            // Compared as a byte, so any index whose low byte is -12 matches.
            if ((byte) curAnim.index == -12)
            {
                return curAnim;
            }
            curAnim = FormLayout.getFirstChild(curAnim);
            if (curAnim == null) {
                break;
            }
        }
        return null;
    }
    //
    public static void attachChild(Entity target, Entity parent) {
        if (parent.extra == 88) {
            attachChild(target, (Entity) parent.refs[0]);
            return;
        }
        // Every return after this point must call releaseThreadSlot. The delegation above returns
        // before the lock is taken.
        FormLayout.acquireLock();
        if (((Entity) parent.refs[0]) != null) {
            if (GameEngine.isActive2(parent) || (GameEngine.isActive(parent) && ((Entity) FormLayout.rootNode.refs[0]).flags[1] == 0)) {
                ActionHandler.stopPlayback(parent);
            }
            // Reattaching the same target while its player exists keeps playback and only releases
            // the lock.
            if ((((Entity) parent.refs[1]) == target) && (((Player) ((Entity) parent.refs[0]).refs[2]) != null)) {
                ActionHandler.releaseThreadSlot();
                return;
            }
            // 300 is Player.PREFETCHED. A player in any other state is flushed (extra 157) or
            // closed before switching targets.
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
            // Playback loops whenever parent.phase is nonzero.
            FormLayout.setLooping(parent.phase != 0, parent);
        }
        else {
            parent.refs[0] = null;
        }
        ActionHandler.releaseThreadSlot();
    }
    //
    public static int remapIndex(int j, Entity target) {
        // A zero entry means no remap, so no index can be remapped to 0.
        if (((short[]) target.refs[7])[j] != (short) 0) {
            j = ((short[]) target.refs[7])[j];
        }
        return j;
    }
    //
    public static void updateChildFlag(Entity target) {
        GameEngine.setEnabled(target.values[0] != 0, (Entity) target.refs[2]);
    }
    //
    public static void advanceState(Entity target, Entity parent, Entity chars) {
        int frame = FormLayout.getFrameY(target);
        // Frame to state: 2 gives 3 (or 4 when the source value is 2), 3 gives 2, 4 gives 5, 5
        // gives 6.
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
            // Frame 4 sets all three slot entries to 4 and clears values[6] to -1.
            for (int i = 0; i < 3; i += 1) {
                ((int[]) target.refs[0])[i] = 4;
            }
            target.values[6] = -1;
            target.values[1] = 5;
            return;
        }
        if (frame == 5) {
            target.values[1] = 6;
            // Extra 139 keeps slot and values[2] unchanged. Extra 160 resets them only when
            // findSlot returns 6, and otherwise marks children.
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
        setVisibleFlag(level != 0, target);
        // The level is narrowed to a byte, so values outside -128..127 wrap.
        GameEngine.setPhase((short) (byte) level, (Entity) target.refs[0]);
    }
    //
    public static void handleClueEvent(int key, int data, clue target) {
        // While active or locked only key 6 gets through. After finished every key is ignored.
        if ((target.active) || (target.locked)) {
            if (key != 6) {
                return;
            }
        }
        if (target.finished) {
            return;
        }
        switch (key) {
            case 0:
                break;
            case 1:
            case 2:
                if (target.pending) {
                    target.pending = false;
                    // A key 2 that clears pending, when the previous kind was not 1, only records
                    // its kind and is not queued.
                    if ((key == 2) && (target.lastKind != 1)) {
                        target.lastKind = key;
                        return;
                    }
                }
                break;
            case 5:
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
                ActionHandler.stopPlayback(getSharedNode());
                FormLayout.acquireLock();
                // Clears the queue under the lock. The key-5 event itself then becomes the first
                // entry below.
                target.count = 0;
                ActionHandler.releaseThreadSlot();
                break;
            case 6:
                if (FormLayout.getOrCreateNode().counter != 0) {
                    item = FormLayout.getOrCreateNode();
                    FormLayout.acquireLock();
                    for (int i = 0; i < 1; i++) {
                        if (GameEngine.isActive(((Entity[]) item.refs[1])[i])) {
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
        // Per-kind queue limits: kind 1 up to 5 entries, kinds 5 and 6 up to 8, all others up to
        // 6. The entries array must hold at least 8.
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
            target.lastKind = key;
            // low 32 bits: data, high 32 bits: event kind
            target.entries[target.count] = data & 0xFFFFFFFFL | (long) key << 32;
            target.count += 1;
        }
        ActionHandler.releaseThreadSlot();
    }
    public static boolean isBlocked(Entity target) {
        Entity root_strength = FormLayout.getFirstChild(FormLayout.getFirstChild(target));
        boolean[] v_Sk = (boolean[]) ((Entity) ((Entity) ActionHandler.getRoot().refs[10]).refs[12]).refs[1];
        boolean[] v_Sr = (boolean[]) ((Entity) ((Entity) ActionHandler.getRoot().refs[10]).refs[12]).refs[2];
        boolean[] v_Mr = (boolean[]) ((Entity) ((Entity) ActionHandler.getRoot().refs[10]).refs[12]).refs[0];
        short s = GameEngine.getStatus(target);
        int j = ActionHandler.indexOfValue(root_strength, s);
        boolean ret = false;
        // Status groups map to the three flag arrays by offset from indexOfValue. 56..61 use j,
        // 62..70 use j - 6, and 71..78 use j - 15 (6 + 9). For example, j = 8 reads v_Sr[2].
        if ((s >= 56) && (s <= 61)) {
            ret = v_Sk[j];
        } else if ((s >= 62) && (s <= 70)) {
            ret = v_Sr[(j - 6)];
        } else if ((s >= 71) && (s <= 78)) {
            ret = v_Mr[(j - 6 - 9)];
        }
        // Statuses outside 56..78 leave ret false, so they count as blocked.
        return !ret;
    }
    public static int countFreeSlots(Entity parent) {
        int slots = 0;

        // A zero among the first three ints of refs[7] marks a free slot. resetFlags case 83 frees
        // all three.
        for (int j = 0; j < 3; j += 1) {
            if (((int[]) parent.refs[7])[j] == 0) {
                slots += 1;
            }
        }
        return slots;
    }
    //
    public static int indexOfShort(short pattern, Entity list) {
        // Only the first four patterns are checked. Returns -1 when none match.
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
                // Recursion stops only at an entity with one of the handled extras, so the
                // refs[11] chain must reach one.
                resetFlags((Entity) target.refs[11]);
        }
    }
    //
    public static void updateChildrenFlags(Entity target, Entity item) {
        Entity oknoChars = target;
        while (oknoChars != null) {
            if ((oknoChars instanceof Entity) && (isAncestor(((Entity) oknoChars).extra, (short) 173))) {
                break;
            }
            oknoChars = FormLayout.getFirstChild(oknoChars);
        }
        if (oknoChars != null) {
            Entity ptrScrollW = oknoChars;
            int lastIndex = -1;
            int firstIndex = -1;
            int tmp_pos = ptrScrollW.values[1] - 1;
            for (int j = 0; j < tmp_pos; j++) {
                if ((firstIndex == -1) && (ActionHandler.getChild(j, ptrScrollW).flags[1] != 0)) {
                    firstIndex = j;
                }
                // Scans from both ends at once: firstIndex is the lowest child with flags[1] set,
                // lastIndex the highest.
                if ((lastIndex == -1) && (ActionHandler.getChild(tmp_pos - j, ptrScrollW).flags[1] != 0)) {
                    lastIndex = tmp_pos - j;
                }
                // -1 OR anything is -1, so this stops only once both ends are found. For example,
                // -1 | 4 = -1 keeps scanning, and 2 | 4 = 6 stops.
                if ((lastIndex | firstIndex) != -1) {
                    break;
                }
            }
            // Control 0 is disabled when the selection is already at the first flagged child. Both
            // controls are disabled when at most one child is flagged.
            GameEngine.setEnabled((ptrScrollW.values[2] != firstIndex) && (firstIndex != lastIndex), ActionHandler.canDropAt(0, item));
            GameEngine.setEnabled((ptrScrollW.values[2] != lastIndex) && (firstIndex != lastIndex), ActionHandler.canDropAt(1, item));
        }
    }
    //
    public static void removeItemAt(Entity target, int i) {
        GameEngine.setEnabled(false, ((Entity[]) target.refs[4])[i]);
        int numevents = target.values[1];
        short cev = GameEngine.getHealth(((Entity[]) target.refs[4])[i]);
        for (int j = i; j < numevents - 1; j++) {
            ((Entity[]) target.refs[4])[j] = ((Entity[]) target.refs[4])[j + 1];
            // Items are repositioned at j * height of the removed item, which assumes all items
            // are the same height.
            GameEngine.setPosition((short) 0, (short) (j * cev), ((Entity[]) target.refs[4])[j]);
        }
        target.values[1] = (numevents - 1);

        refreshEnabledState(target);
        FormLayout.balanceLevels(target);
    }
    //
    public static Entity getOwner(Entity target) {
        return (Entity) target.refs[1];
    }
    //
    public static void updateTarget(Entity target) {
        int selected = ((Entity) target.refs[14]).values[2];
        int width = -3;

        Entity dst = ActionHandler.getChild(selected, (Entity) target.refs[14]);
        Entity image = (Entity) GameEngine.readSlot(4, (Entity) ((Entity) target.refs[5]).refs[0]);
        if ((selected == target.values[6]) || (selected == target.values[7]) || (selected == target.values[5])) {
            width = 23;
        }
        // For example, totalWidth 100 gives 100 + 23 - 35 = 88 for the three marked selections and
        // 100 - 3 - 35 = 62 otherwise.
        GameEngine.setPosition(getCounter(image), (short) (FormLayout.totalWidth(dst) + width - 35), image);
        updateChildrenFlags(dst, image);
    }
    //
    public static int findSegment(short byteSlot, Entity entity) {
        int i = 0;
        // Requires byteSlot to be below the last entry of refs[9] (the sentinel from
        // parseMarkupTags). Otherwise the scan runs off the array.
        while (byteSlot >= ((short[]) entity.refs[9])[(i + 1)]) {
            i += 1;
        }
        return i;
    }
    //
    private static void refreshHighlight(Entity source) {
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
                matchesIndex(-62, (Entity) ((Entity) source.refs[10]).refs[6]);
        }
    }
    //
    public static void rebuildPanel(Entity target, boolean state, boolean value, boolean i, boolean j) {
        Entity widgets = createItem(5243040);
        Entity z = (Entity) widgets.refs[0];
        Entity button0 = (Entity) GameEngine.readSlot(0, z);
        Entity button5 = (Entity) GameEngine.readSlot(4, z);
        Entity button4 = (Entity) GameEngine.readSlot(5, z);
        Entity button6 = (Entity) GameEngine.readSlot(3, z);
        // button0 takes priority, then button4 when i, else button5. value and j add owners
        // independently.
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
        // x is 18 when state is set, else 4.
        GameEngine.setPosition((short) (state ? 18 : 4), ActionHandler.getAnchor(target), target);
        ActionHandler.updateTree(widgets);
    }
    //
    public static boolean isConditionMet(Entity target) {
        short s = FormLayout.getStartIndex((Entity) target.refs[8]);
        return GameEngine.hasPieceType(s, target);
    }
    public static void refreshEnabledState(Entity target) {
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
                // The scroll controls stay enabled while the first or last visible block has a
                // nonzero offset on either axis. An empty list disables both.
                bActive = (!bStartX) || (!bStartY) || (!bEndX) || (!bEndY);
            }
            GameEngine.setEnabled(bActive, (Entity) target.refs[5]);
            GameEngine.setEnabled(bActive, (Entity) target.refs[6]);
        }
    }
    //
    public static void setFlag(boolean flag, Entity target) {
        GameEngine.walkFlow(target, -128, flag ? 1 : 0, target);
    }
    //
    private static void initArrays(Entity target) {
        Entity node = createItem(294921);
        target.refs[1] = node;
        node = new Entity((Entity) target.refs[3], 34);
        target.refs[4] = node;
        initFrame((Entity) target.refs[4]);
        // Grid size: cells per row times rows of refs[5]. releaseResources2 iterates the same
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
        int j = index;
        // When refs[11] of that node is set, kind 2 is used regardless of index.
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
}
