public final class ActionHandler2 {

    public static Entity resolveField(short fieldKey, Entity categoryNode)
    {
        Entity fieldNode = (Entity) categoryNode.refs[3];
        // Without a byte map every key resolves to the single node in refs[3]; with one, the
        // segment slot picks an index into the child array in refs[4].
        if((byte[]) categoryNode.refs[2] != null)
        {
            Entity childNodes[] = (Entity[]) categoryNode.refs[4];
            int segmentSlot = findSegment(fieldKey, categoryNode);
            int childNodeIndex = ((byte[]) categoryNode.refs[2])[segmentSlot];
            fieldNode = childNodes[childNodeIndex];
        }
        return fieldNode;
    }

    public static int computeSize(Entity node)
    {
        short entityType = node.extra;
        if(entityType != 210)
        {
            if(entityType != 140)
            {
                // Plain nodes cost 4 plus their count, so a count of 3 gives 7.
                return 4 + getCount(node);
            } else
            {
                return node.values[1];
            }
        }
        // Type 210 is a container: 8 for itself plus each of its values[0] children, measured
        // recursively. Two plain children with counts 3 and 5 give 8 + 7 + 9 = 24.
        int totalSize = 8;
        for(int i = 0; i < node.values[0]; i++)
            totalSize += computeSize(((Entity[]) node.refs[0])[i]);

        return totalSize;
    }

    public static void insertActiveLabel(Entity item)
    {
        Entity tabRegistry = (Entity) ActionHandler.getGameState().refs[10];
        Entity activeTab = (Entity) tabRegistry.refs[12];
        activeTab = findNode(activeTab);
        TextBuffer buffer = new TextBuffer(ActionHandler.getLabel(activeTab));
        // The slot prefix is taken off the label before it is inserted, and the item is dismissed
        // only after insertion.
        if(FormLayout.getKind(activeTab) == 1)
            applySlotPrefix(buffer, ActionHandler.getSlot(activeTab));
        Entity parentChar = (Entity) item.refs[0];
        GameEngine.insertText(buffer, 1, ActionHandler.getSlot(activeTab), parentChar);
        FormLayout.dismiss(item);
    }

    public static boolean applyTypePrefix(TextBuffer targetName
, int equipSlot)
    {
        boolean itemEquipped = false;
        TextBuffer typeName = FormLayout.getText((short)175);
        TextBuffer searchText = new TextBuffer(typeName);
        int index = GameEngine.indexOf(searchText, targetName
);
        // Text 175 is tried first and 176 only if it is not found; the mode flag passed to
        // offsetByMode follows whichever text matched, and only the first match is used.
        if(index != -1)
        {
            TextBuffer equipText = acquireItemAt(ActionHandler.offsetByMode(equipSlot, false));
            Entity equipRequest = FormLayout.loadObject(searchText.stateCode);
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
                Entity equipRequest = FormLayout.loadObject(searchText.stateCode);
                insertBytes(index, equipText, equipRequest, targetName
);
            }
        }
        if(index != -1)
            itemEquipped = true;
        return itemEquipped;
    }

    public static boolean applySlotPrefix(TextBuffer targetName
, int equipSlot)
    {
        boolean itemEquipped = false;
        // Slot 7 uses string 28, which is also what slot 6 gets from 22 + slot.
        TextBuffer typeName = GameEngine.getString(equipSlot != 7 ? 22 + equipSlot : 28);
        TextBuffer searchText = new TextBuffer(typeName);
        // ": " is appended so that only the labelled prefix matches, and insertBytes is given an
        // empty buffer at that match.
        ActionHandler.append(stringToBlock(": ").stateCode, searchText);
        int index = GameEngine.indexOf(searchText, targetName
);
        if(index != -1)
        {
            TextBuffer emptyText = new TextBuffer(stringToBlock(""));
            Entity equipRequest = FormLayout.loadObject(searchText.stateCode);
            insertBytes(index, emptyText, equipRequest, targetName
);
        }
        if(index != -1)
            itemEquipped = true;
        return itemEquipped;
    }

    public static void resetCategory(Entity categoryNode)
    {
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

    public static void incrementCounter(int counterId, Entity globalChoreState)
    {
        // Only counters 5 to 7 exist, and other ids are ignored.
        if(counterId == 5)
            ((int[]) globalChoreState.refs[4])[5]++;
        else
        if(counterId == 6)
            ((int[]) globalChoreState.refs[4])[6]++;
        else
        if(counterId == 7)
            ((int[]) globalChoreState.refs[4])[7]++;
    }

    public static void resetValues(Entity categoryNode)
    {
        if(categoryNode.extra != 72)
        {
            int categoryTypeId;
            // -1 in values[0] is replaced by 2, while any other value is kept.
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

    public static void showSubmenu(int submenuIndex, Entity navigationPanel, Entity plOverlay)
    {
        Entity sourceContainer = (Entity) plOverlay.refs[13];
        // Submenu 2 uses the container in refs[14]; every other index uses refs[13]. A null panel
        // only hides that container.
        if(submenuIndex == 2)
            sourceContainer = (Entity) plOverlay.refs[14];
        if(navigationPanel != null)
        {
            GameEngine.attach(navigationPanel, sourceContainer);
            FormLayout.linkTo((Entity) plOverlay.refs[2], sourceContainer);
            GameEngine.setVisible(true, sourceContainer);
            GameEngine.openSubmenu(submenuIndex, sourceContainer, plOverlay);
        } else
        {
            GameEngine.setVisible(false, sourceContainer);
        }
    }

    public static short getColumnCount(Entity fieldNode)
    {
        byte size = 5;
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
        // fieldKey is masked to 16 bits so a negative short does not spill into the high half:
        // highKey 1 with fieldKey -1 gives 0x0001FFFF.
        int compositeId = fieldKey & 0xffff | (highKey << 16) & 0xffff0000;
        boolean found = false;
        int i = 0;
        // phase holds the number of ids, and the ids must be sorted ascending as signed ints for
        // the halving to find a match; an empty table returns -1.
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
        if(fieldNode.extra != 167)
            hi = 20;
        else
            hi = 8;
        return hi;
    }

    public static void setToggled(boolean active, Entity fieldPanel)
    {
        // The event is sent only when flags[1] is set and the state actually changes, so repeating
        // the current value sends nothing.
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
        short headerSize = opData[0];
        short entrySize = opData[2];
        short rowLength = opData[1];
        // The header takes 7 shorts plus headerSize more, and packed values start right after it.
        int dataStart = 7 + headerSize;
        // Offsets are counted in entries of entrySize bytes, so with entrySize 2 and lookup index
        // 3 on a 4-value row this gives 24 bytes, halved below to short 12 past dataStart.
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
        Entity pathSegmentRef = (Entity) parentNode.refs[2];
        // The appended node becomes the tail, so its next link in refs[0] is cleared. refs[2]
        // holds the tail, and refs[3] holds the head, which is set only when the list was empty.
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
        if(fieldNode.extra != 54)
            i = fieldNode.values[0];
        else
            i = (int[]) fieldNode.refs[0] != null ? ((int[]) fieldNode.refs[0]).length : 0;
        return i;
    }

    public static boolean isSpecialTile(int indexA, int indexB, Entity helpNode)
    {
        return 
        		GameEngine.tileAt(indexA, indexB, helpNode) == 8 || 
        		GameEngine.tileAt(indexA, indexB, helpNode) == 9 || 
        		GameEngine.tileAt(indexA, indexB, helpNode) == 10 || 
        		GameEngine.tileAt(indexA, indexB, helpNode) == 11;
    }

    public static boolean isFlagSet()
    {
        return FormLayout.readValue(1, 0, (Entity) ((Entity) ActionHandler.getGameState().refs[10]).refs[12]) == 1;
    }

    public static void setLevel(short val, Entity categoryNode)
    {
        if(categoryNode.extra != 114)
        {
            categoryNode.mode = val;
        } else
        {
            // Type 114 only accepts levels found by indexOfLevel; any other value falls back to
            // 31.
            int index = indexOfLevel(val, categoryNode);
            if(index != -1)
                categoryNode.phase = val;
            else
                categoryNode.phase = 31;
        }
    }

    public static boolean trySelect(int index, boolean direction, Entity fieldNode)
    {
        boolean applied = false;
        switch(fieldNode.extra)
        {
        case 111: // 'o'
        case 149: // '\225'
            applied = false;
            // Types 111 and 149 ignore the selection while flags[2] is set.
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
        switch(actionNode.extra)
        {
        case 0: // '\0'
            if(GameEngine.isReady(actionNode))
                isAlive = true;
            else
                isAlive = false;
            break;

        case 166: // '¦'
            // Type 166 defers to the node in refs[14]; types not listed count as available.
            isAlive = isAvailable((Entity) actionNode.refs[14]);
            break;
        }
        return isAlive;
    }

    public static Entity getActionRoot()
    {
        // The action root is created on first use and reused after that.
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
        if(fieldNode.extra != 55)
            applied = handleCommand2(index, fieldNode);
        else
            applied = handleCommand2(index, fieldNode);
        return applied;
    }

    public static void setGeometry(short newLimit, short newMaxValue, short newSpan, short newMode, Entity categoryNode)
    {
        // The node is invalidated both before the geometry changes and again after relayout.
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
        if(fieldNode.extra != 72)
        {
            int fieldKey = ActionHandler.getSlot(ActionHandler.getOwner(fieldNode));
            panelContainer = null;
            // Slot 6 has no panel, so the result is null there.
            if(fieldKey != 6)
                panelContainer = ActionHandler.findChild(fieldKey, fieldNode);
        } else
        {
            // Type 72 nodes search through the node in refs[10] instead of themselves.
            panelContainer = findNode((Entity) fieldNode.refs[10]);
        }
        return panelContainer;
    }

    public static void setRelativeBounds(short x, short y, short width, short height, Entity fieldNode)
    {
        // x is shifted by the node's origin and y by its stateCode, so callers pass coordinates
        // relative to the node.
        x += FormLayout.originX(fieldNode);
        y += fieldNode.stateCode;
        FormLayout.setBounds(x, y, width, height, fieldNode);
    }

    public static int findOffsetSlot(int targetOffset, Entity offsetListNode)
    {
        for(int i = 0; i < 4; i++)
        {
            int offset = GameEngine.offsetOf(GameEngine.resolve(ActionHandler.entryAt(i, (Entity) offsetListNode.refs[13])));
            if(targetOffset == offset)
                return i;
        }

        // A miss also returns 0, which cannot be told apart from a match in slot 0.
        return 0;
    }

    public static void startClue(clue node)
    {
        int now = (int)System.currentTimeMillis();
        // -1 marks an unset start time, so the first call records it even when the clue cannot be
        // activated yet.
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
        fieldNode.phase = (short)(visible ? 1 : 0);
        if(fieldNode.phase == 0)
        {
            // Hiding also hides the four nodes in refs[5], but showing does not make them visible
            // again.
            for(int i = 0; i < 4; i++)
                GameEngine.setVisible(false, ((Entity[]) fieldNode.refs[5])[i]);

        }
    }

    public static TextBuffer readTableEntry(int targetOffset, Entity offsetListNode)
    {
        Entity ctrlr = acquireTable(2850903);
        TextBuffer offset = (TextBuffer) GameEngine.readSlot(targetOffset, (Entity) ctrlr.refs[0]);
        ActionHandler.updateTree(ctrlr);
        return offset;
    }

    public static TextBuffer acquireItemAt(int targetOffset)
    {
        Entity ctrlr = acquireTable(-2137259874);
        TextBuffer offset = (TextBuffer) GameEngine.readSlot(targetOffset, (Entity) ctrlr.refs[0]);
        ActionHandler.updateTree(ctrlr);
        return offset;
    }

    public static void setEquipLevel(short newLevel)
    {
        Entity equipPanel = (Entity) ((Entity) ActionHandler.getGameState().refs[10]).refs[9];
        setLevel(newLevel, equipPanel);
    }

    public static void refreshChild(Entity fieldNode)
    {
        // The highlight is switched on, the node unlocked, and the highlight switched off, in this
        // order.
        setHighlighted(true, (Entity) fieldNode.refs[15]);
        FormLayout.setLocked(false, (Entity) fieldNode.refs[15]);
        setHighlighted(false, (Entity) fieldNode.refs[15]);
    }

    private static void sortItems(Entity labelSprite, boolean reverseOrder, Entity actionNode)
    {
        short sortKey[] = new short[2];
        ActionHandler.computeSortKey(sortKey, labelSprite, reverseOrder, actionNode);
        GameEngine.sortBy(sortKey[0], sortKey[1], actionNode);
    }

    public static void setEntryValue(Entity fieldNode, int index, int value)
    {
        ((int[]) fieldNode.refs[0])[index * 3 + 0] = value;
    }

    public static short[] readShorts(int requiredLength, Entity fieldNode)
    {
        short tBuf[] = new short[requiredLength];
        for(int i = 0; i < requiredLength; i++)
            tBuf[i] = FormLayout.readShort(fieldNode);

        return tBuf;
    }

    public static boolean isSlotActive(int slotIndex, Entity categoryNode)
    {
        Entity slot = ActionHandler.slotAt(slotIndex, (Entity) categoryNode.refs[10]);
        return slot.phase != 0;
    }

    public static void setValue(int value, Entity fieldNode)
    {
        if(fieldNode.extra != 192)
            ((int[]) fieldNode.refs[0])[3] = value;
        else
            fieldNode.values[0] = value;
    }

    public static boolean isStatusActive(Entity fieldNode)
    {
        boolean active = false;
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
        // Entries are stored as triples, and this reads the first value of each one.
        return ((int[]) refNode.refs[0])[index * 3 + 0];
    }

    public static int getFirstValue(Entity fieldNode)
    {
        int value = 0;
        if(fieldNode.extra != 87)
            value = fieldNode.values[0];
        else
            value = getFirstValue((Entity) fieldNode.refs[1]);
        return value;
    }

}
