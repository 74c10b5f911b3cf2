import java.util.Vector;

public final class ActionHandler2 {
   public static void setFlagFour(boolean enabled, Entity entity) {
      entity.flags[4] = (short)(enabled?1:0);
   }

   public static short getLinkedShort(Entity entity) {
      return (short)ActionHandler.getFlagByte((Entity)entity.refs[3]);
   }

   public static Entity updateJulianDay(Entity target) {
      Entity now = new Entity(44);
      int dayDiff = computeJulianDay(new Entity(44)) - computeJulianDay(now);
      // refs[0] holds year, month, day, hour, minute and second at indexes 0 to 5;
      // computeJulianDay reads the first three.
      int hour = ((int[])now.refs[0])[3];
      int minute = ((int[])now.refs[0])[4];
      int second = ((int[])now.refs[0])[5];
      int elapsed = (new Entity(dayDiff, hour, minute, second, 12)).values[0];
      ((Entity)((Entity)target.refs[10]).refs[18]).values[0] = elapsed;
      return (Entity)((Entity)target.refs[10]).refs[18];
   }

   public static void setLevel(int level, Entity entity) {
      GameEngine.setEnabled(true, (Entity)((Entity)ActionHandler.getRoot().refs[10]).refs[8]);
      Entity stage = (Entity)entity.refs[2];
      if((Entity)stage.refs[11] != null) {
         FormLayout.setParent((Entity)null, (Entity)stage.refs[11]);
         stage.refs[11] = null;
      }

      // Level -1 and levels of 6 or more skip the stage rebuild, but they are still stored in
      // values[5].
      if(level < 6 && level != -1) {
         // The item is rebuilt only when the level changes; the old tree is released before it is
         // replaced.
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
      TextBuffer text = stringToBlock("");
      int kind = GameEngine.getFlags(condition);
      byte textId = -1;
      // Kinds 0 to 6 map to texts 91 to 97; any other kind leaves textId at -1.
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
      // Kinds 0, 1 and 3 fill placeholder 182 and kind 4 fills 182 and 183 from refs[0]. Kind 2
      // appends the slot, and kinds 5 and 6 substitute nothing.
      switch(GameEngine.getFlags(condition)) {
      case 0:
      case 1:
      case 3:
         GameEngine.collidesWith(text, new TextBuffer(FormLayout.wrapShortPair((short)182)), ((int[])condition.refs[0])[1]);
         break;
      case 2:
         appendEntry(text, getSlotIndex(condition));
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
         entity.values[0] = index;
         // Offsets 6 and 7 of a record hold width and height. Either one is replaced below when
         // the flags set by copyFlagsFrom ask for it.
         short width = ((short[])source.refs[1])[(index << 3) + 6];
         short height = ((short[])source.refs[1])[(index << 3) + 7];
         if(entity.stateCode != 0) {
            width = GameEngine.getDepth(entity);
         }

         if(entity.flags[0] != 0) {
            height = GameEngine.getHealth(entity);
         }

         GameEngine.setSize(width, height, entity);
      }
   }

   public static Entity getSlot(int value, Entity entity) {
      return ActionHandler.findItemByValue(value, entity);
   }

   public static void assignTileLayer(int tile, int current, Entity entity) {
      byte layer = 3;
      // Flagged tiles always use layer 3. Otherwise current 4 selects layer 1, the current tile
      // layer 2, and any other tile layer 3.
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
      // Tile 1 has three children to update, other tiles two.
      if(tile == 1) {
         count = 3;
      } else {
         count = 2;
      }

      for(int i = 0; i < count; ++i) {
         Entity child = ActionHandler.getSubEntity(i, slot);
         child.refs[3] = layerEntity;
         updateSample(child.values[0], child);
      }

   }

   public static Entity getCurrentItem(Entity list) {
      return ActionHandler.findByType(list.values[2], list);
   }

   public static void selectItem(int index, boolean relink, boolean notify, boolean pressed, Entity list) {
      int previous = list.values[2];
      // Stored before balanceLevels so that call sees the new selection.
      list.values[2] = index;
      // The previous entry is cleared only if it is valid and in range; the new index is not
      // checked against values[1].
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

      // values[3] keeps a copy of the selection once the switch is complete.
      list.values[3] = list.values[2];
   }

   public static void applyOffsetState(Entity entity) {
      boolean ready = GameEngine.isReady(getSharedNode());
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

   /**
    * Indexes 0 to 3 pass through unchanged; anything else becomes -1.
    */
   public static int normalizeIndex(int index) {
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

   /**
    * Mode 0 gives 0, mode 1 half the difference and any other mode the full difference. The shift
    * rounds down: a difference of -5 gives -3.
    */
   public static short computeDelta(byte mode, short value, short base) {
      int delta = 0;
      if(mode != 0) {
         // The difference is cut to 16 bits before halving, so it can wrap.
         delta = (short)(value - base);
         if(mode == 1) {
            delta >>= 1;
         }
      }

      return (short)delta;
   }

   public static void refreshButtons(Entity entity) {
      Entity button = (Entity)GameEngine.readSlot(5, (Entity)entity.refs[6]);
      Entity label = ActionHandler.getSubEntity(2, button);
      boolean active;
      if(GameEngine.getStatus(button) == -48) {
         active = true;
      } else {
         active = false;
      }

      FormLayout.applyFlags(button, label, active);
      button = (Entity)GameEngine.readSlot(6, (Entity)entity.refs[6]);
      label = ActionHandler.getSubEntity(2, button);
      if(GameEngine.getStatus(button) == -55) {
         active = true;
      } else {
         active = false;
      }

      FormLayout.applyFlags(button, label, active);
      button = (Entity)GameEngine.readSlot(7, (Entity)entity.refs[6]);
      label = ActionHandler.getSubEntity(2, button);
      if(GameEngine.getStatus(button) == -57) {
         active = true;
      } else {
         active = false;
      }

      FormLayout.applyFlags(button, label, active);
   }

   public static void appendIfNotMarker(TextBuffer text, Entity entity) {
      if(entity.extra != 98) {
         ActionHandler.layoutLines(text, entity);
      }

   }

   /**
    * Overwrites the count characters at offset with the whole source, shrinking or growing the
    * target as needed. Replacing a 2-char marker with a 5-char source overwrites 2 and inserts the
    * other 3.
    */
   public static void insertBytes(int offset, TextBuffer source, int count, TextBuffer target) {
      int length = FormLayout.stringLength(source.chars);
      if(length < count) {
         for(int i = 0; i < length; ++i) {
            target.chars[offset + i] = source.chars[i];
         }

         // The source is shorter than the span, so the leftover count - length characters are
         // removed.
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
            // Characters that would land past the end of the target are dropped.
            if(position <= targetLength) {
               GameEngine.ensureCapacity(targetLength + 1, target);

               // Starting at targetLength + 1 also moves the terminating zero, so the target stays
               // terminated.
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

      // Expects at least the 12 slots created by allocateCounts.
      for(int i = 0; i < 12; ++i) {
         sum += counts[i];
      }

      return sum;
   }

   public static void truncateWithEllipsis(TextBuffer text, int maxWidth, Entity font) {
      if(ActionHandler.measure(text, font) > maxWidth) {
         ActionHandler.trimTrailing(text);
         // After trimming, a blank text becomes a single space instead of a lone ellipsis.
         if(text.chars[0] == 0) {
            ActionHandler.replaceBuffer(stringToBlock(" ").chars, text);
         } else {
            ActionHandler.replaceBuffer(stringToBlock("...").chars, text);

            int width;
            // Each pass removes the character just before the last three, and it stops only once
            // the width is strictly below maxWidth.
            for(width = ActionHandler.measure(text, font); width >= maxWidth; width = ActionHandler.measure(text, font)) {
               GameEngine.shiftBytes(FormLayout.stringLength(text.chars) - 4, 1, text);
            }

            // drop spaces left in front of the ellipsis
            for(int last = FormLayout.stringLength(text.chars) - 2; text.chars[last] == 32; last = FormLayout.stringLength(text.chars) - 2) {
               GameEngine.shiftBytes(FormLayout.stringLength(text.chars) - 2, 1, text);
            }
         }

      }
   }

   /**
    * Walks the parent table from node toward the root, which is marked -1. A node counts as its
    * own ancestor.
    */
   public static boolean isAncestor(short node, short ancestor) {
      short[] parents = FormLayout.buffer;

      for(short current = node; current != ancestor; current = parents[current]) {
         if(current == -1) {
            return false;
         }
      }

      return true;
   }

   public static void releaseResources(Entity entity) {
      removeFromList(entity);
      ((Entity)entity.refs[8]).refs[0] = null;
      ((Entity)entity.refs[7]).refs[0] = null;
      if((Entity)entity.refs[9] != null) {
         FormLayout.setParent((Entity)null, (Entity)entity.refs[9]);
         entity.refs[9] = null;
      }

      // refs[5] is released only when refs[6] is set, and both are cleared together.
      if((Entity)entity.refs[6] != null) {
         ActionHandler.updateTree((Entity)entity.refs[5]);
         entity.refs[5] = null;
         entity.refs[6] = null;
      }

   }

   public static void updateChannelFlags(Entity entity) {
      boolean firstEnabled = true;
      boolean secondEnabled = true;
      // Mode 0 disables the first channel. Mode 2, or mode 1 with one free slot, disables the
      // second. Two free slots disable both.
      if(entity.values[0] == 0) {
         firstEnabled = false;
      } else if(entity.values[0] == 2 || entity.values[0] == 1 && countFreeSlots(entity) == 1) {
         secondEnabled = false;
      }

      if(countFreeSlots(entity) == 2) {
         secondEnabled = firstEnabled = false;
      }

      Entity group = ActionHandler.getSubEntity(8, (Entity)entity.refs[2]);
      Entity first = ActionHandler.getSubEntity(0, group);
      Entity second = ActionHandler.getSubEntity(1, group);
      GameEngine.setEnabled(firstEnabled, first);
      GameEngine.setEnabled(secondEnabled, second);
   }

   public static void setActive(boolean active, Entity entity) {
      // Acts only on a change of state.
      if(entity.flags[1] != (active?1:0)) {
         entity.flags[1] = (short)(active?1:0);
         if(active) {
            FormLayout.handleKey(entity.values[1], true, entity);
            short[] position = (short[])entity.refs[8];
            short[] pair = FormLayout.makePair(GameEngine.getDepth(entity), GameEngine.getHealth(entity));
            // Written into the existing refs[8] array in place, so anything holding that array
            // sees the new position.
            position[0] = pair[0];
            position[1] = pair[1];
            applyByKind(entity);
         } else {
            refreshHighlight(entity);
         }
      }
   }

   public static void allocateCounts(Entity entity) {
      entity.refs[1] = new int[12];
   }

   public static boolean isLinked(Entity entity) {
      return entity.counter != 0;
   }

   /**
    * Returns 1 when nothing matches and 2 for "menu". Otherwise only the first two letters count,
    * after lowercasing and removing one of each separator: "RU-ru" becomes "ruru" and returns 31.
    */
   private static short parseLocale(TextBuffer text) {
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
      Entity value = (Entity)ActionHandler.readValue((byte)-1, true, false, source);
      state.refs[0] = value;
      int number = GameEngine.readInt(source);
      state.values[0] = number;
      boolean flagSet = isFlagSet(source);
      boolean idle;
      if((byte)state.phase == 0) {
         idle = true;
      } else {
         idle = false;
      }

      // Phase 0 means the flag is set and 1 means it is not; limit resets only when this changes.
      if(flagSet != idle) {
         short phase = 1;
         if(flagSet) {
            phase = 0;
         }

         state.phase = phase;
         state.limit = 0;
      }

   }

   /**
    * Capacity is raised to at least minimum * 3, and a growing array gets at least values[0] extra
    * slots. Count 10, minimum 4, step 8 allocates 18 slots and sets values[1] to 12.
    */
   public static void ensureCapacity(Entity list, int minimum) {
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

         // Copies the old values[1] entries, before values[1] is overwritten below.
         for(int i = 0; i < list.values[1]; ++i) {
            grown[i] = ((int[])list.refs[0])[i];
         }

         list.refs[0] = grown;
      }

      list.values[1] = newCount;
   }

   private static void copyFlagsFrom(Entity source, Entity target) {
      GameEngine.readSpriteHeader(source, target);
      Entity value = (Entity)ActionHandler.readValue((byte)-20, true, false, source);
      target.refs[2] = value;
      byte bits = FormLayout.readByte(source);
      byte flag;
      // Bits 0 to 3 go to stateCode, flags[0], levelCode and index, in that order.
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
      return entity.limit;
   }

   public static void resetState(Entity entity) {
      ActionHandler.registerItem(entity);
      entity.values[2] = 0;
      entity.values[1] = 65536;
      entity.counter = 0;
      ActionHandler.update(0, 0, entity);
      ActionHandler.updateChildren(entity);
   }

   public static short getHandle(Entity entity) {
      return entity.counter;
   }

   public static void adjustIndex(int mode, Entity entity) {
      // Acts only when refs[10] is deeper than refs[2]. Mode 5 stores that positive difference.
      if(GameEngine.getDepth((Entity)entity.refs[10]) > GameEngine.getDepth((Entity)entity.refs[2])) {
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
            entity.limit = (short)(GameEngine.getDepth((Entity)entity.refs[10]) - GameEngine.getDepth((Entity)entity.refs[2]));
         }
      }

   }

   public static boolean isFlagSet(Entity entity) {
      return FormLayout.readByte(entity) != 0;
   }

   public static boolean findAndAppend(TextBuffer text, int offset) {
      TextBuffer marker = new TextBuffer(FormLayout.wrapShortPair((short)180));
      // Marker 180 is tried before 186, and only the first occurrence is replaced; offset picks
      // item 183 + offset or 192 + offset.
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
      releaseResources(entity);
      if((Entity)entity.refs[12] != null) {
         FormLayout.setParent((Entity)null, (Entity)entity.refs[12]);
      }

      if((Entity)entity.refs[10] != null) {
         ActionHandler.updateTree((Entity)entity.refs[10]);
      }

      ActionHandler.stopPlayback(getSharedNode());
   }

   public static int clamp(int value, int min, int max) {
      if(value < min) {
         value = min;
      } else if(value > max) {
         value = max;
      }

      return value;
   }

   public static void updateKeyState(Entity entity) {
      FormLayout.setPairRange(4, 0, 8, -14, entity);
      short kind = entity.extra;
      boolean ready;
      // Kinds 0 and 175 are always ready; kind 94 is ready only when refs[5] has a non-zero value.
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
      return FormLayout.buildNode(code, GameEngine.getCurrentX(), 0, (Entity)((Entity)ActionHandler.getRoot().refs[10]).refs[7]);
   }

   public static void setStateFlags(boolean selected, boolean notify, boolean pressed, Entity entity) {
      // Only active entities change. Event -127 fires only when the selection changes, but -124
      // fires on every notified selection.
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
      GameEngine.initLayout(entity);
      Entity child = (Entity)GameEngine.readSlot(-1, (Entity)entity.refs[6]);
      entity.refs[13] = child;
      child = (Entity)GameEngine.readSlot(15, (Entity)((Entity)entity.refs[10]).refs[0]);
      entity.refs[14] = child;
   }

   public static void commitChanges(Entity entity) {
      resetState2((Entity)entity.refs[10]);
      ActionHandler.dispatchEvent(18, 0, 0, (Entity)((Entity)ActionHandler.getRoot().refs[10]).refs[12]);
      GameEngine.clearPending(entity);
      ActionHandler.setActive(true, (Entity)entity.refs[11]);
      processKind(entity);
   }

   public static void markDirty(Entity entity) {
      entity.phase = 1;
   }

   // day number from the year, month and day held in refs[0]
   public static int computeJulianDay(Entity date) {
      int month = ((int[])date.refs[0])[1];
      int adjustedMonth = month;
      int year = ((int[])date.refs[0])[0];
      int adjustedYear = year;
      // January and February become months 13 and 14 of the year before, so any leap day falls at
      // the end of the counted year.
      if(month < 3) {
         adjustedMonth = month + 12;
         adjustedYear = year - 1;
      }

      // Counts months from March, so (153 * m - 457) / 5 gives the days before month m: m = 3
      // gives 0, m = 4 gives 31, m = 13 gives 306. A date with month 4 and day 1 in year y yields
      // 1 + 31 + 365y + y / 4 + 1721116.
      return ((int[])date.refs[0])[2] + (153 * adjustedMonth - 457) / 5 + 365 * adjustedYear + adjustedYear / 4 + 1721116;
   }

   public static void setEnabledState(boolean enabled, Entity entity) {
      int mode;
      if(enabled) {
         int width = ActionHandler.computeWidth((Entity)entity.refs[3], entity);
         // Mode 2 means the content is wider than refs[4]. Any non-zero mode shows the target.
         if(width > GameEngine.getDepth((Entity)entity.refs[4])) {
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

   /**
    * Writes big-endian: 0x12345678 becomes bytes 12 34 56 78. Kind 7 writes shorts 0x1234 then
    * 0x5678.
    */
   public static void writeInt(int value, Entity stream) {
      if(stream.extra != 7) {
         // refs[1] is reused as scratch and must hold at least four bytes.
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
      ActionHandler.prepareOutput(entity);
      Entity child = (Entity)GameEngine.readSlot(-1, (Entity)entity.refs[6]);
      entity.refs[15] = child;
      child = new Entity(ActionHandler.getSubEntity(2, (Entity)entity.refs[13]), 20);
      entity.refs[14] = child;
      restoreState((Entity)entity.refs[14]);
   }

   private static void fillTextBlock(Entity entity) {
      TextBuffer text = new TextBuffer(acquireItem(10, entity));
      Entity root = ActionHandler.getRoot();
      int start = FormLayout.getStartIndex(FormLayout.getPrimaryChild((Entity)((Entity)root.refs[10]).refs[12]));

      while(tryPlaceItem(text, start)) {
         ;
      }

      appendIfNotMarker(text, (Entity)entity.refs[3]);
   }

   public static void clearSelection() {
      Entity root = ActionHandler.getRoot();
      FormLayout.setFlag(false, FormLayout.getElement(3, (Entity)((Entity)((Entity)root.refs[10]).refs[5]).refs[0]));
   }

   public static short getLocaleId() {
      // Zero means not resolved yet; any other value is returned from then on.
      if(FormLayout.cursor != 0) {
         return FormLayout.cursor;
      } else {
         // The Force-Locale property wins. A "menu" value (2) is returned before any matching.
         TextBuffer forced = new TextBuffer(ActionHandler.readProperty(stringToBlock("Force-Locale")));
         FormLayout.cursor = parseLocale(forced);
         if(FormLayout.cursor == 2) {
            return FormLayout.cursor;
         } else {
            if(FormLayout.cursor == 1) {
               String locale = "NULL";

               // System.getProperty may throw on restricted platforms; "NULL" then parses to 1,
               // the no-match code.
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
            // An "auto-" prefix is tried only when neither the forced value nor the system locale
            // matched.
            if(FormLayout.cursor == 1) {
               TextBuffer prefix = GameEngine.sliceBuffer(0, 5, forced);
               if(GameEngine.sameShorts(stringToBlock("auto-"), prefix)) {
                  FormLayout.cursor = ActionHandler.matchEntry(parseLocale(GameEngine.sliceBuffer(5, -1, forced)));
               }
            }

            // A result of 1 is never returned; it falls back to 2.
            if(FormLayout.cursor == 1) {
               FormLayout.cursor = 2;
            }

            return FormLayout.cursor;
         }
      }
   }

   public static byte findStatusByte(Entity entity) {
      short kind = entity.extra;
      byte status;
      if(kind != 169) {
         if(kind != 227) {
            // Follows refs[4] or refs[3] until it reaches kind 169, or kind 227 with bytes in
            // refs[2].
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
      Entity registry = (Entity)ActionHandler.getRoot().refs[6];
      int position = ((Vector)registry.refs[0]).indexOf(entity);
      if(position >= 0) {
         ((Vector)registry.refs[0]).setElementAt((Object)null, position);
         registry.phase = 1;
      }

   }

   public static void setOwner(Entity owner, Entity entity) {
      if((Entity)entity.refs[3] != owner) {
         entity.refs[3] = owner;
         if(owner != null) {
            GameEngine.breakLines(entity);
            ActionHandler.updateBounds(entity);
            // refs[4][0] mirrors the owner only when that array exists; a null owner skips the
            // layout updates.
            if((Entity[])entity.refs[4] == null) {
               return;
            }

            ((Entity[])entity.refs[4])[0] = (Entity)entity.refs[3];
         }

      }
   }

   public static void relinkNodes(Entity node, Entity next, Entity list) {
      // Inserts node before next; refs[3] is the head and refs[0] the next link.
      if((Entity)list.refs[2] != (Entity)list.refs[3] && node != next) {
         // Unlinks first so the predecessor search below cannot return node itself.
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
}
