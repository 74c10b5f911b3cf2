import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.RecordStore;

/**
 * Static helpers for command routing, text run rendering, record loading,
 * selection movement and layout resets.
 */
public final class ActionHandler2 {

	public static boolean dispatchCommand(Entity parentTarget, int commandID, int commandArg,
			Entity framework) {
		byte playerAction = 0;
		boolean commandProcessed = false;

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
				// When a listed child contains the sender, selection moves to it and -111 is
				// posted. The command still goes on to handleCommand below.
				for (int cx = 0; cx < framework.values[1]; ++cx) {
					if (ActionHandler.containsNode(parentTarget, ActionHandler.getChild(cx,
							framework))) {
						FormLayout
								.applyFlags(
										cx,
										(((byte) framework.flags[3] & 0x04) != 0), framework);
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
				FormLayout.setParent(null, parentTarget);
				commandProcessed = true;
				break;

			case -117: {
				Entity itemRoot = ActionHandler.getRoot();
				Entity popupRoot;
				Entity popupTarget;
				Entity menuTarget;
				// flags[4] chooses the mode: 1 replaces root refs[5] with framework, 2 detaches
				// the menu, anything else only reparents. It is cleared afterwards so each mode
				// applies once.
				playerAction = (byte) itemRoot.flags[4];

				if (playerAction == 1) {
					menuTarget = (Entity) itemRoot.refs[5];
				} else {
					menuTarget = (Entity) framework.refs[4];
				}

				popupRoot = menuTarget;
				popupTarget = null;

				if (menuTarget != null) {
					if (FormLayout.getFirstChild(framework) == null)
						popupTarget = FormLayout.getFirstChild(menuTarget);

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

				// The chain is walked through refs[4] from the sender up to framework, so
				// framework must lie on that chain. Each link is cleared before -118 is posted, so
				// handlers see an already detached node.
				for (current = parentTarget; current != framework; current = next) {
					next = (Entity) current.refs[4];
					current.refs[4] = null;
					GameEngine.postCommand(current, -118, -1, next);
				}

				commandProcessed = true;
				break;
			}

			case -115:

				// A node with a parent detaches itself and forwards the same command upward. Only
				// the top node of the chain runs the else branch.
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
					godFather = (Entity) holder.refs[4];

					// If the new holder itself has a parent, root flags[4] is set to 1, so the
					// -117 handler takes the mode-1 path and swaps refs[5] again.
					if (godFather != null) {
						Entity root = ActionHandler.getRoot();
						root.flags[4] = 1;
						GameEngine.relink(root, ActionHandler.getRoot());
						GameEngine.postCommand((Entity) root.refs[5],
								-117, -3, godFather);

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
			// Only ids -121 to -119 with argument 5 are handled. -121 passes false and the other
			// two pass true.
			if (commandID >= -121 && commandID <= -119 && commandArg == 5) {
				updateFlag(commandID != -121, framework);
				commandProcessed = true;
			}
			break;
		}

		return commandProcessed;
	}

	public static TextBuffer selectBlock(Entity posWs) {
		return (posWs.levelCode != 0) ? (TextBuffer) posWs.refs[5]
				: (TextBuffer) posWs.refs[6];
	}

	public static void renderRun(Entity terminal,
			TextBuffer source,
			short sx, short cy, short textWidth,
			int start, int length, Entity container) {

		if ((Entity) container.refs[1] != null) {
			Entity rtp = (Entity) container.refs[1];
			Entity top = (Entity) container.refs[4];
			equalsAt(sx, cy, textWidth,
					(short) (((byte[]) top.refs[0])[1] - ookStatusByte((Entity) container.refs[4])), rtp);

			FormLayout.paintItem(terminal, (Entity) container.refs[1]);
		}

		Entity menu = (Entity) container.refs[4];
		Entity firstChild = (Entity) container.refs[0];
		short penX = sx;
		int remaining = length;

		if (length != 0) {

			// A negative length means up to the end of the string. A zero length draws no glyphs,
			// but the decorations are still painted.
			if (length < 0)
				remaining = FormLayout.stringLength(source.chars) - start;

			int index = start;
			boolean retrospect = true;

			// Fonts whose first header byte is above 3 use pair kerning. One character of
			// lookahead is normalized, so normalizeChar knows whether it is the last one, and the
			// pair adjustment is added after each glyph is drawn.
			if (((byte[]) menu.refs[0])[0] > 3) {
				/* kerned fonts: each glyph is advanced by the pair kerning with the next one */
				int next = start + 1;
				short s3 = FormLayout.normalizeChar(
						source.chars[start], remaining == 1, menu);

				for (; remaining > 1; remaining--) {
					short test = s3;
					short following = source.chars[next++];
					short normalized = FormLayout.normalizeChar(following, remaining == 2, menu);
					s3 = normalized;

					if (test != 0) {
						int glyph = FormLayout.findIndex(test, menu);

						// 65535 from findIndex means no glyph. The character is skipped and the
						// pen does not move.
						if (glyph != 65535) {
							penX = GameEngine.drawGlyph(firstChild, terminal, glyph,
									penX, cy, retrospect, menu);
							// Only the first glyph actually drawn gets retrospect set to true.
							retrospect = false;

							int pair = pairKern(test, normalized, menu);

							if (pair != -1)
								penX += ((int[][]) menu.refs[1])[pair][1];
						}
					}
				}

				if (s3 != 0) {
					int glyph = FormLayout.findIndex(s3, menu);

					if (glyph != 65535)
						GameEngine.drawGlyph(firstChild, terminal, glyph,
								penX, cy, retrospect, menu);
				}

			} else {

				do {
					short s3 = FormLayout.normalizeChar(
							source.chars[index++], remaining == 1, menu);

					if (0 != s3) {
						int glyph = FormLayout.findIndex(s3, menu);

						if (glyph != 65535) {
							penX = GameEngine.drawGlyph(firstChild, terminal, glyph,
									penX, cy, retrospect, menu);
							retrospect = false;
						}

					}

				} while (0 != (--remaining));

			}
		}

		// The decorations in refs[3] and refs[2] are painted after the text, offset from cy by
		// limit and phase.
		if ((Entity) container.refs[3] != null) {

			equalsAt(sx,
					(short) (cy + (byte) container.limit), textWidth,
					(short) (byte) container.maxValue,
					(Entity) container.refs[3]);

			FormLayout.paintItem(terminal, (Entity) container.refs[3]);
		}

		if ((Entity) container.refs[2] != null) {

			equalsAt(sx,
					(short) (cy + (byte) container.phase), textWidth,
					(short) (byte) container.counter,
					(Entity) container.refs[2]);

			FormLayout.paintItem(terminal, (Entity) container.refs[2]);
		}
	}

	public static void pushValue(int v, Entity ws) {
		int[] stack = (int[]) ws.refs[0];
		// values[0] indexes the top element and is pre-incremented. With values[0] at 2 the value
		// goes to stack[3]. There is no bound check, so a full stack throws.
		stack[++ws.values[0]] = v;
	}

	public static void moveSelection(
			int dir, boolean up, Entity ws) {

		if (ws.extra != 173) {
			int id = -1;
			short[] triple = new short[2];
			Entity[] children = (Entity[]) ws.refs[4];

			if (dir == +1) {
				for (int n = 0; n < ws.values[1]; ++n) {
					ActionHandler.applyToAll(triple,
							children[n], true, (Entity) ws.refs[7]);

					// flags[1] picks the axis: triple[1] when set, triple[0] otherwise. Forward
					// takes the first active child with a positive offset, backward the last one
					// with a negative offset.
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

				if (children[id] instanceof Entity
						&& ActionHandler2.isAncestor(((Entity) children[id]).extra,
								(short) 227)) {
					GameEngine.moveBy((short) 0,
							(short) (dir * getLinkedShort(children[id])),
							(Entity) ws.refs[7]);
				} else {
					applyShorts(children[id], dir == 1,
							(Entity) ws.refs[7]);
				}

				FormLayout.balanceLevels(ws);
				GameEngine.postCommand(ws, -111, 0, ws);
			}
			return;
		}

		int selected = ws.values[2],
				runner = selected,
				t2 = ws.values[1];

		boolean atMin = isBit1Set(ws),
				atMax = isBit0Set(ws);

		// Steps the selection by dir. With isBit1Set the index wraps and stops on returning to the
		// start. Otherwise it stays at the edge. With isBit0Set, entries whose flags[1] is 0 are
		// skipped.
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

				// When wrapping is off and the edge entry is a skipped kind, the current selection
				// is kept.
				if (atMax && ((Entity[]) ws.refs[4])[runner].flags[1] == 0)
					runner = ws.values[2];

				break;
			}

		} while (atMax && ((Entity[]) ws.refs[4])[runner].flags[1] == 0);

		if (up) {

			// For up, values[2] is restored from values[3] before toggleSelection gets the new
			// index. Otherwise the index is only stored.
			if (ws.values[3] != ws.values[2])
				ws.values[2] = ws.values[3];

			toggleSelection(runner, true, true, false, ws);
			return;
		}

		ws.values[2] = runner;
	}

	public static void quitMidlet(clue source) {

		source.exiting = true;

		FormLayout.clearSlots(FormLayout.focusNode);
		ActionHandler.paintAll(FormLayout.getOrCreateNode());
		System.gc();

		if (source.platformRequestEnabled) {

			// Any exception from platformRequest is dropped, so notifyDestroyed always runs.
			try {
				((MIDlet) source).platformRequest(source.requestUrl);

			} catch (Exception e) {
			}
		}

		((MIDlet) source).notifyDestroyed();
	}

	public static void initRecordState(TextBuffer Item,
			byte kind, int size, boolean order,
			Entity ws) {

		// values[3] starts at -1 so kind 0 always probes the store for its size.
		ws.refs[1] = new byte[4];

		ws.counter = kind;
		ws.values[3] = -1;
		ws.refs[2] = new TextBuffer(Item);

		switch ((byte) ws.counter) {

		case 0: /* load an existing record */

			if (ws.values[3] < 0) {
				TextBuffer mT = (TextBuffer) ws.refs[2];
				int cSize = 0;
				RecordStore rs = null;

				// The size is taken from the newest record id (getNextRecordID() - 1). The store
				// is opened with create set to true, so a missing store comes back empty,
				// getRecordSize throws, and cSize stays 0.
				try {
					rs = RecordStore.
						openRecordStore(readString(mT,
							0, FormLayout.stringLength(mT.chars)), true);

					cSize = rs.
						getRecordSize(rs.getNextRecordID() - 1);
				} catch (Exception ve) {
				}

				// Closing sits in its own try so the store is closed even when reading the size
				// failed.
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

					// The first getBlockSize() bytes hold the stored checksum and the CRC32 covers
					// the rest. With a block size of B and an n-byte record, it covers n - B bytes
					// starting at offset B. Records no longer than B never validate.
					if (ws.values[3] > GameEngine.getBlockSize()) {
						/* the stored checksum precedes the payload */
						int computed = (int) ActionHandler
								.crc32((byte[]) ws.refs[0],
										GameEngine.getBlockSize(),
										ws.values[2] - GameEngine.getBlockSize());

						// values[1] is the read cursor. It is moved to 0 to read the stored
						// checksum, then put back at the payload start.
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

		// The buffer is size plus one header block, and every cursor starts just past the header,
		// leaving room for the checksum.
		case 1: /* prepare a new item for writing */
		case 2: {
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
		return GameEngine.indexAt(x, y, f) == GameEngine.indexAt(x2, y2, f);
	}

	/**
	 * Arranges the children of a form according to its current mode.
	 * 
	 * @param f
	 *            Entity being manipulated in this method call.
	 */
	public static void arrangeChildren(Entity f) {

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

			// refs[11] and refs[12] are reparented under refs[21] only when neither is active. The
			// centering below runs only when both hang there.
			if (!FormLayout.isActive((Entity) f.refs[11])
					&& !FormLayout.isActive((Entity) f.refs[12])) {

				FormLayout.setParent((Entity) f.refs[21], (Entity) f.refs[11]);
				FormLayout.setParent((Entity) f.refs[21], (Entity) f.refs[12]);
			}

			if (FormLayout.getFirstChild((Entity) f.refs[11]) == (Entity) f.refs[21]
					&& FormLayout.getFirstChild((Entity) f.refs[12]) == (Entity) f.refs[21]) {

				ActionHandler.updateToggles(true, f);

				Entity item_1 = (Entity) f.refs[11];
				// Centers within refs[21] by half the depth difference, with truncating division.
				// Depth 100 against 60 gives 20.
				GameEngine.setPosition(
						(short) ((GameEngine.getDepth((Entity) f.refs[21]) - GameEngine.getDepth((Entity) f.refs[11])) / 2),
						(short) (ActionHandler.getAnchor((Entity) f.refs[18])
								+ (GameEngine.getHealth((Entity) f.refs[18]) - GameEngine.getHealth((Entity) f.refs[11])) / 2),
						item_1);

				item_1 = (Entity) f.refs[12];
				GameEngine.setPosition(
						(short) ((GameEngine.getDepth((Entity) f.refs[21]) - GameEngine.getDepth((Entity) f.refs[12])) / 2),
						(short) (ActionHandler.getAnchor((Entity) f.refs[18])
								+ (GameEngine.getHealth((Entity) f.refs[18]) - GameEngine.getHealth((Entity) f.refs[12])) / 2),
						item_1);
			}
		}
	}

	public static Entity findPrevSibling(Entity itemToRemove,
			Entity parent) {
		Entity node = (Entity) parent.refs[3],
		prev = null;

		// Returns null both when the item is first and when it is absent.
		while ((null != node) && itemToRemove != node) {
			prev = node;
			node = (Entity) node.refs[0];
		}

		return prev;
	}

	public static void continueLoad(Entity ws) {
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
			ws.phase = (short) (isFlagSet(ws) ? 2 : 3);

		if ((byte) ws.phase == 3) {
			int skip = GameEngine.readInt(ws);

			for (int i = 0; i < skip; ++i)
				ActionHandler.getSelected(ws);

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

			// ds is nonzero only when phase 3 ran earlier in this same call.
			while (ws.values[0] < ds) {
				((Object[]) ws.refs[3])[ws.values[0]] = ActionHandler.readValue(
						(byte) 0, true, true, ws);
				ws.values[0] = ws.values[0] + 1;
			}

			ws.values[1] = 0;
			ws.refs[4] = null;
			ws.phase = 6;
		}

		// The cursor node is cleared so the loaded tree is not held once loading stops.
		ws.refs[1] = null;

		if (FormLayout.dirty) {
			Runtime.getRuntime().gc();
		}
	}

	public static int toStateCode(int state, boolean set) {
		// Maps 0, 1 and 2 to 1/2, 3/4 and 5/0 depending on set. State 2 with set and any other
		// state both give 0.
		return state == 0 ? (set ? 2 : 1)
				: state == 1 ? (set ? 4 : 3) : state == 2 ? (set ? 0 : 5) : 0;
	}

	public static void resetState3(Entity f) {
		Entity item;

		switch (f.extra) {
		case 66:
			item = (Entity) f.refs[5];

			ActionHandler.releaseAll((Entity) item.refs[0]);

			if ((Entity) f.refs[12] != null) {
				ActionHandler.releaseState((Entity) f.refs[12]);
				f.refs[12] = null;
			}

			// refs[12] and refs[13] are rebuilt before refs[17], which is made from both. Each old
			// entry is released first.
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

			item = new Entity(
					(int[]) ((Entity) ((Entity) ActionHandler.getRoot().refs[10]).refs[16]).refs[1],
					(int[]) ((Entity) ((Entity) ActionHandler.getRoot().refs[10]).refs[16]).refs[2]);

			holder.refs[1] = item;

			return;

		// Extra 136 forwards the reset to the form in refs[10].
		case 136:
			item = (Entity) f.refs[10];
			resetState3(item);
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

		// The terminating 0 follows the characters. "ab" becomes {97, 98, 0}.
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
		FormLayout.setParent((Entity) clue.refs[12], ((Entity[]) clue.refs[19])[clue.values[5]]);

		// Only horizontal or vertical lines are sized. For other pairs the marker is created and
		// parented but left unplaced.
		if (x == ex) {
			// The 4-pixel bar is centered in its cell. With spacing 20, x 2 and mode 10: 40 + 10 +
			// 8 = 58.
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
		// values[5] counts markers and is the next free slot in refs[19].
		clue.values[5]++;
	}

	/**
	 * Draws a span of text that may cross several font runs and returns the
	 * index of the run where drawing stopped.
	 */
	public static int drawRuns(Entity terminal, TextBuffer source, int start, int count,
			short x, short y, short width, int runOffset, int runIndex, short align,
			Entity layout) {
		int pos = start;
		int run = runIndex;
		int end = start + count;
		Entity font = ((Entity[]) layout.refs[4])[((byte[]) layout.refs[2])[runIndex]];
		short penX = (short) (x + alignOffset((byte) layout.flags[0], width, align));
		boolean first = true;

		while (pos < end) {
			// refs[9] holds run start offsets, so a run's length is the next start minus the
			// current offset. The last run is clipped to end.
			int runLength = ((short[]) layout.refs[9])[run + 1] - runOffset;

			if (runLength > 0) {
				// Shifts the run down by the ascent difference so runs in different fonts share a
				// baseline.
				int dy = FormLayout.getAscent((Entity) layout.refs[3]) - FormLayout.getAscent(font);

				if (pos + runLength > end)
					runLength = end - pos;

				short advance = (short) ActionHandler.measureRun(source, pos, runLength,
						pos + runLength >= end, first, font);
				short kern = 0;

				// Runs after the first subtract the first glyph's metric at index glyph*8+4 from
				// the draw width, only for fonts with extra 169. For glyph 3 that is metrics[28].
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

			if (pos < end) {
				runOffset = ((short[]) layout.refs[9])[++run];
				font = ((Entity[]) layout.refs[4])[((byte[]) layout.refs[2])[run]];
			}
		}

		// The returned run index lets the caller resume in the same run.
		return run;
	}

	public static void refreshOrClear(Entity item) {

		// Items with extra 72 are released. Others reselect the slot of refs[8].
		if (item.extra != 72) {
			GameEngine.selectSlot(GameEngine.getSlotIndex((Entity) item.refs[8]), item);
			return;
		}

		ActionHandler.releaseState(item);
	}

}
