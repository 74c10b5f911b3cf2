public final class ActionHandler2 {

    /**
     * Only extra 167 draws the path. Code 147 just updates the map view. Any other code first
     * copies value, truncated to a byte, into the root's counter when values[2] differs.
     */
    public static void updatePathMove(int value, Entity node) {
        short code = node.extra;
        if (code != 167) {
            if (code != 147) {
                if (node.values[2] != value) {
                    ((Entity) ((Entity) ActionHandler.getRoot().refs[10]).refs[12]).counter = (byte) value;
                }
                NodeOps.updateMapView(value, node);
                return;
            }
            NodeOps.updateMapView(value, node);
            return;
        }
        NodeOps.updateMapView(value, node);
        if ((Entity[]) node.refs[19] != null) {
            // The cell array is sized by the values[3] * values[0] of refs[5]. If that product is
            // zero, the loop never runs and values[5] keeps its old value.
            for (int k = 0; k < ((Entity) node.refs[5]).values[3] * ((Entity) node.refs[5]).values[0]; k++) {
                if (((Entity[]) node.refs[19])[k] != null) {
                    NodeTree.setParent(null, ((Entity[]) node.refs[19])[k]);
                    ((Entity[]) node.refs[19])[k] = null;
                }
                node.values[5] = 0;
            }
        }
        // The four direction pieces are detached but kept in the array so they can be re-attached
        // below.
        if ((Entity[]) node.refs[23] != null) {
            for (int k = 0; k < 4; k++) {
                if (((Entity[]) node.refs[23])[k] != null) {
                    NodeTree.setParent(null, ((Entity[]) node.refs[23])[k]);
                }
            }
        }
        int cellIndex = 0;
        if ((Entity) node.refs[22] != null) {
            NodeTree.setParent(null, (Entity) node.refs[22]);
        }
        // The path is rebuilt only when the current start index differs from value. Otherwise the
        // detached pieces stay detached and only the refresh runs.
        if (NodeTree.getStartIndex(NodeTree.getPrimaryChild((Entity) ((Entity) ActionHandler.getRoot().refs[10]).refs[12])) != value) {
            Entity node1 = (Entity) node.refs[5];
            int len = NodeTree.getStartIndex(NodeTree.getPrimaryChild((Entity) ((Entity) ActionHandler.getRoot().refs[10]).refs[12]));
            // node2 is a working copy built on the int[][] of node1. Its shortest-path data is
            // recomputed only when its stored start differs from len, and it is released once
            // fillPath has read it.
            Entity node2 = new Entity((int[][]) node1.refs[5], 12);
            int same;
            if (node2.values[0] == len) {
                same = 1;
            } else {
                same = 0;
            }
            if (same == 0) {
                node2.values[0] = len;
                NodeOps.shortestPath(node2);
            }
            // 1000 marks path slots that were not filled
            int[] steps = new int[node2.values[1]];
            for (int n = 0; n < node2.values[1]; n++) {
                steps[n] = 1000;
            }
            NodeOps.fillPath(steps, value, 0, node2);
            ActionHandler.releaseState(node2);
            // cellIndex becomes the count of filled steps. This relies on fillPath leaving at
            // least one step filled and at least one 1000 slot after it, because steps[cellIndex -
            // 1] is read next.
            for (; steps[cellIndex] != 1000; cellIndex++) {
            }
            byte prevX = -1;
            byte prevY = -1;
            byte lastX = -1;
            byte lastY = -1;
            int pos = cellIndex;
            Entity ownerNode = (Entity) ((Entity) ActionHandler.getRoot().refs[10]).refs[12];
            node.values[6] = steps[cellIndex - 1];
            // The loop walks the path backwards, from the last filled step to the first. For
            // example, with steps [5,8,12,1000] and value 3, cellIndex is 3 and values[6] starts
            // at 12. The (prevStep, step) pairs are then (8,12), (5,8) and (3,5), and pos 0 takes
            // value as its predecessor.
            do {
                int from;
                if (--pos == 0) {
                    from = value;
                } else {
                    from = steps[pos - 1];
                }
                int prevStep = from;
                int step = steps[pos];
                // values[6] slides back along the path past steps that have no direction or are
                // visible to the owner. It stops at a step whose predecessor has a direction, is
                // not values[2], and is not visible.
                if (node.values[6] == step && (!NodeOps.hasDirection(step, node) || isVisible(step, ownerNode))) {
                    if (NodeOps.hasDirection(prevStep, node) && prevStep != node.values[2] && !isVisible(prevStep, ownerNode)) {
                        node.values[6] = step;
                    } else {
                        node.values[6] = prevStep;
                    }
                }
                byte prevPrevX = prevX;
                byte prevPrevY = prevY;
                byte startX = NodeOps.getByteAt(step, prevStep, (Entity) node.refs[5]);
                prevX = startX;
                byte startY = ActionHandler.getByteAtLissChildPath(step, prevStep, (Entity) node.refs[5]);
                prevY = startY;
                // This links the previous segment's end to this segment's start. It runs only when
                // all four coordinates are real (-1 means none) and the points differ.
                if ((startX != lastX || startY != lastY) && startX != -1 && startY != -1 && lastX != -1 && lastY != -1) {
                    // The two points differ on both axes, so the gap is bridged by two
                    // axis-aligned markers that form an L, never by a diagonal.
                    if (startX != lastX && startY != lastY) {
                        // This is true when the previous segment ran vertically into (lastX,
                        // lastY), meaning same x and different y. The corner then goes at (lastX,
                        // startY) so the bend continues that vertical run. For example, with
                        // prevPrev (2,3), last (2,5) and start (4,7), the corner is (2,7).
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
                // The end coordinates come from the prevStep side of the pair. They become
                // lastX/lastY, the point the next, earlier segment must join.
                byte endX = NodeOps.getByteAt(prevStep, step, (Entity) node.refs[5]);
                lastX = endX;
                byte endY = ActionHandler.getByteAtLissChildPath(prevStep, step, (Entity) node.refs[5]);
                lastY = endY;
                addMarker((int) startX, (int) startY, (int) endX, (int) endY, node);
                // Only the first segment, the one leaving value, gets the direction piece.
                // dirIndex is 0 for left, 1 for up, 2 for right and 3 for down. If the segment is
                // neither horizontal nor vertical, index 1 is used with no offset.
                if (pos == 0) {
                    int dirIndex = 1;
                    int dx = 0;
                    int dy = 0;
                    if (endX == startX) {
                        if (endY < startY) {
                            dirIndex = 1;
                            dy = -getLissChildPathAtCell(node);
                        } else {
                            dirIndex = 3;
                            dy = getLissChildPathAtCell(node);
                        }
                    } else if (endY == startY) {
                        if (endX < startX) {
                            dirIndex = 0;
                            dx = -NodeOps.getSpacing(node);
                        } else {
                            dirIndex = 2;
                            dx = NodeOps.getSpacing(node);
                        }
                    }
                    // These pieces were only detached above, not nulled, so the same four are
                    // reused here by index.
                    NodeTree.setParent((Entity) node.refs[12], ((Entity[]) node.refs[23])[dirIndex]);
                    Entity tileNode = ((Entity[]) node.refs[23])[dirIndex];
                    // Centres the piece in cell endX and pushes it half a cell toward the travel
                    // direction. For example, with spacing 16, mode 4, depth 6, endX 3 and dx -16,
                    // the x is 48 + 4 + (16 - 6 - 16) / 2 - 0 = 49. Java division truncates toward
                    // zero, so -6 / 2 is -3, and the short cast truncates large results.
                    NodeOps.setPosition((short) (endX * NodeOps.getSpacing(node) + node.mode + (NodeOps.getSpacing(node) - NodeOps.getDepth(((Entity[]) node.refs[23])[dirIndex]) + dx) / 2
                            - NodeOps.getDepth(((Entity[]) node.refs[23])[dirIndex]) % 2),
                            (short) (endY * getLissChildPathAtCell(node) + node.levelCode + (getLissChildPathAtCell(node) - NodeOps.getHealth(((Entity[]) node.refs[23])[dirIndex]) + dy) / 2
                            - NodeOps.getHealth(((Entity[]) node.refs[23])[dirIndex]) % 2), tileNode);
                }
            } while (pos > 0);
            // When complete, the marker stays detached. Otherwise it is hung on cell values[2] and
            // centred in it. For example, a parent depth of 20 and a marker depth of 8 give an
            // offset of 6.
            if (NodeOps.isComplete(node)) {
                NodeTree.setParent(null, (Entity) node.refs[22]);
            } else {
                NodeTree.setParent(((Entity[]) node.refs[30])[node.values[2]], (Entity) node.refs[22]);
                NodeOps.setEnabled(true, (Entity) node.refs[22]);
                Entity tileNode = (Entity) node.refs[22];
                NodeOps.setPosition((short) ((NodeOps.getDepth(((Entity[]) node.refs[30])[node.values[2]]) - NodeOps.getDepth((Entity) node.refs[22])) / 2),
                        (short) ((NodeOps.getHealth(((Entity[]) node.refs[30])[node.values[2]]) - NodeOps.getHealth((Entity) node.refs[22])) / 2), tileNode);
            }
        }
        // This refresh runs only for code 167. The other codes return earlier.
        NodeTree.refresh(node);
    }

    public static void notifyRootChange(boolean flag, Entity node) {
        Entity node1 = node;
        Entity node2;
        // follow the chain to its last node and act only if that is the root
        do {
            node2 = node1;
            node1 = NodeTree.getFirstChild(node1);
        } while (node1 != null);
        if (node2 == ActionHandler.getRoot()) {
            ActionHandler.updateBounds(node);
            NodeTree.broadcastFlag(flag, node);
        }
    }

    /**
     * The opcode is dispatched on node.extra. Code 53 does nothing, and any code not listed takes
     * the final default branch.
     */
    public static void executeOpcode(Entity node) {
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
                                            TextBuffer buffer = new TextBuffer(acquireItem(10, node));
                                            int len = NodeTree.getStartIndex(NodeTree.getPrimaryChild((Entity) ((Entity) ActionHandler.getRoot().refs[10]).refs[12]));
                                            while (tryPlaceItem(buffer, len)) {
                                            }
                                            appendIfNotMarker(buffer, (Entity) node.refs[3]);
                                            ActionHandler.setActive(true, (Entity) node.refs[1]);
                                            return;
                                        }
                                        TextBuffer buffer = new TextBuffer(acquireItem(11, node));
                                        int idx = ActionHandler.getIndex(NodeTree.getPrimaryChild((Entity) ((Entity) ActionHandler.getRoot().refs[10]).refs[12]));
                                        while (ActionHandler.containsToken(buffer, idx)) {
                                        }
                                        appendIfNotMarker(buffer, (Entity) node.refs[3]);
                                        return;
                                    }
                                    Entity node1 = (Entity) node.refs[5];
                                    for (int k = 0; k < 3; k++) {
                                        // k from 0 to 2 enables child slots 2,1, 4,3 and 6,5 in
                                        // that order.
                                        NodeOps.setEnabled(true, ActionHandler.getChildSlot(2 * k + 2, (Entity) node1.refs[2]));
                                        NodeOps.setEnabled(true, ActionHandler.getChildSlot(2 * k + 1, (Entity) node1.refs[2]));
                                    }
                                    Entity node2 = (Entity) node.refs[5];
                                    node2.counter = 0;
                                    node2.limit = 0;
                                    ((int[]) ((Entity) node.refs[5]).refs[7])[0] = 1;
                                    NodeTree.setSlot(0, 2, (Entity) node.refs[5]);
                                    ((int[]) ((Entity) node.refs[5]).refs[7])[1] = 1;
                                    NodeTree.setSlot(1, 91, (Entity) node.refs[5]);
                                    ((int[]) ((Entity) node.refs[5]).refs[7])[2] = 1;
                                    NodeTree.setSlot(2, 92, (Entity) node.refs[5]);
                                    Entity node3 = (Entity) node.refs[3];
                                    moveNode(acquireItemAt(98), node3);
                                    return;
                                }
                                Entity node1 = new Entity(151);
                                node1.refs[1] = (Entity) node.refs[0];
                                NodeOps.readInt(node1);
                                // The first readInt is discarded, and values[0] holds 0 until the
                                // total has been read.
                                node.values[0] = 0;
                                int total = NodeOps.readInt(node1);
                                node.values[0] = total;
                                short count = ActionHandler.getSelected(node1);
                                // The array has count + 1 slots, so the last slot stays 0 after
                                // the entries are read.
                                node.refs[2] = new int[count + 1];
                                for (int k = 0; k < count; k++) {
                                    int entry = NodeOps.readInt(node1);
                                    ((int[]) node.refs[2])[k] = entry;
                                }
                                return;
                            }
                            // The phase is cleared and the queue drained before the node is
                            // released.
                            node.phase = 0;
                            ActionHandler.drainQueue(node);
                            node.values[1] = 3;
                            NodeTree.releaseNode(node);
                            return;
                        }
                        ((int[]) node.refs[0])[0] = 1;
                        ((int[]) node.refs[0])[1] = 1;
                        ((int[]) node.refs[0])[2] = 1;
                        ((int[]) node.refs[0])[3] = 1;
                        ((int[]) node.refs[0])[4] = 1;
                        ((int[]) node.refs[0])[5] = 1;
                        ((int[]) node.refs[0])[6] = -1;
                        node.values[0] = 6;
                        return;
                    }
                    // This is the same as the extra 9 branch, except the index comes from findNode
                    // rather than getPrimaryChild, and the flags are updated afterwards.
                    TextBuffer buffer = new TextBuffer(acquireItem(11, node));
                    int idx = ActionHandler.getIndex(findNode((Entity) ((Entity) ActionHandler.getRoot().refs[10]).refs[12]));
                    while (ActionHandler.containsToken(buffer, idx)) {
                    }
                    appendIfNotMarker(buffer, (Entity) node.refs[3]);
                    NodeOps.updateFlags(node);
                    return;
                }
                ActionHandler.resolveNode(node);
                return;
            }
            return;
        }
        // The refs[6] node is enabled only while its path is updated and the text block is filled,
        // then disabled again.
        NodeOps.setEnabled(true, (Entity) node.refs[6]);
        Entity node1 = (Entity) node.refs[6];
        updatePathMove(NodeTree.getStartIndex(NodeTree.getPrimaryChild((Entity) ((Entity) ActionHandler.getRoot().refs[10]).refs[12])), node1);
        fillTextBlock(node);
        NodeOps.setEnabled(false, (Entity) node.refs[6]);
    }

    /**
     * This check is recursive. Pass-through kinds defer to refs[1]. A null optional child at
     * refs[5] or refs[0] yields false rather than recursing.
     */
    public static boolean checkChildren(Entity node) {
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
                return checkChildren((Entity) node.refs[1]);
            case 8:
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
                return NodeTree.allChildrenReady(node);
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
                // Kinds 65 and 125 count as ready as soon as refs[2] is set, without checking that
                // node.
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
                if (NodeTree.bothNodesReady(node) && checkChildren((Entity) node.refs[18]) && checkChildren((Entity) node.refs[17]) && checkChildren((Entity) node.refs[19])) {
                    return true;
                }
                return false;
            case 131:
                if (NodeTree.allChildrenReady(node) && checkChildren((Entity) node.refs[14]) && checkChildren((Entity) node.refs[15])) {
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
                return NodeTree.bothNodesReady(node);
            case 150:
                return checkChildren((Entity) node.refs[0]);
            case 151:
                // Only the low byte of phase is compared.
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
                if (checkChildren((Entity) node.refs[14]) && NodeTree.allChildrenReady(node)) {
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
                if (NodeTree.allChildrenReady(node) && checkChildren((Entity) node.refs[14]) && checkChildren((Entity) node.refs[15]) && checkChildren((Entity) node.refs[18]) && checkChildren((Entity) node.refs[16])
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
        if (value == 15) {
            node.values[1] = 0;
            return;
        }
        if (value == 17) {
            node.values[0] = 3;
        }
    }

    /**
     * Commands are handled in three tiers: owner commands, node commands with a getOpcodeFor
     * fallback, then root-level commands. It returns false only when all three miss.
     */
    private static boolean handleCommand2(int command, Entity node) {
        boolean handled = true;
        Entity child = (Entity) node.refs[0];
        // -61 and -62 count as handled even when refs[0] has no owner.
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
                    NodeOps.detach(node);
                    break;
                case -74: {
                    int[] codes = new int[6];
                    codes[0] = -11;
                    codes[1] = -10;
                    codes[2] = -4;
                    codes[3] = -9;
                    codes[4] = -6;
                    codes[5] = 0;
                    // The list is zero-terminated.
                    for (int k = 0; codes[k] != 0; k++) {
                        // -6 is appended only when the counter is 2, resolveState() also returns
                        // 2, and the level is 2.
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
                        NodeTree.appendChild(NodeOps.getOpcodeFor(codes[k], node), (Entity) node.refs[0]);
                    }
                    NodeTree.pushCandidate(getOwner((Entity) node.refs[0]), (Entity) node.refs[1]);
                    break;
                }
                case -73:
                    ActionHandler.skipToIndex(0, target);
                    NodeOps.bindTo(NodeOps.getOpcodeFor(-11, node), node);
                    break;
                case -72: {
                    Entity owner = getOwner((Entity) node.refs[0]);
                    if (owner != null && NodeOps.getFlagCode(owner) != 35) {
                        NodeTree.pushCandidate(owner, (Entity) node.refs[1]);
                    }
                    break;
                }
                case -60:
                    NodeOps.detach(node);
                    break;
                case -47:
                    ActionHandler.skipToIndex(0, target);
                    break;
                default: {
                    // Any command that getOpcodeFor maps is bound here, so the root-level switch
                    // below sees only unmapped commands.
                    Entity owner = NodeOps.getOpcodeFor(command, node);
                    if (owner != null) {
                        NodeOps.bindTo(owner, node);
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
                    if (getCodeValue((Entity) ((Entity) root.refs[10]).refs[13]) != -1) {
                        matchesIndex(-32, node);
                        break;
                    }
                    ActionHandler.applyFrame(0, (Entity) ((Entity) root.refs[10]).refs[13]);
                    matchesIndex(4, node);
                    break;
                }
                case -66: {
                    setValue(root);
                    matchesIndex(-73, node);
                    break;
                }
                case -65: {
                    ActionHandler.applyFrame(1, (Entity) ((Entity) root.refs[10]).refs[13]);
                    matchesIndex(4, node);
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
                    matchesIndex(4, node);
                    break;
                }
                case -59:
                    NodeOps.advance(root);
                    break;
                case -58:
                    rootTarget.phase = 0;
                    break;
                case -57:
                    rootTarget.phase = 1;
                    break;
                case -56:
                    NodeOps.setAllEnabled(false);
                    break;
                case -55:
                    NodeOps.setAllEnabled(true);
                    break;
                case -49:
                    NodeTree.setFlag2(false, rootTarget);
                    break;
                case -48:
                    NodeTree.setFlag2(true, rootTarget);
                    break;
                case 6: {
                    NodeTree.resetState((Entity) ((Entity) ActionHandler.getRoot().refs[10]).refs[13]);
                    matchesIndex(-47, node);
                    matchesIndex(-11, node);
                    break;
                }
                case 54: {
                    ActionHandler.applyFrame(3, (Entity) ((Entity) ActionHandler.getRoot().refs[10]).refs[13]);
                    matchesIndex(-73, node);
                    break;
                }
                case 93: {
                    ActionHandler.applyFrame(8, (Entity) ((Entity) ActionHandler.getRoot().refs[10]).refs[13]);
                    matchesIndex(4, node);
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
        ActionHandler.stopPlayback((Entity) node.refs[0]);
        attachChild(null, (Entity) node.refs[0]);
    }

    /**
     * The result is phase != 0 for every extra value, 228 included.
     */
    public static boolean hasFlag(Entity node) {
        if (node.extra != 228) {
            return node.phase != 0;
        }
        return node.phase != 0;
    }

    /**
     * This lays out six consecutive child slots starting at index size. With slot > 0, each pair
     * is sized so that left width + right width = slot, and the right piece is placed at the
     * left's width. For example, slot 100 with a right width of 20 gives a left width of 80 and a
     * right x of 80.
     */
    public static void layoutSixCells(Entity node, int slot, int size, Entity owner) {
        int next = size + 1;
        Entity node2 = ActionHandler.getChildSlot(size, node);
        int next2 = next + 1;
        Entity node3 = ActionHandler.getChildSlot(next, node);
        int next3 = next2 + 1;
        Entity node4 = ActionHandler.getChildSlot(next2, node);
        int next4 = next3 + 1;
        Entity node5 = ActionHandler.getChildSlot(next3, node);
        Entity node6 = ActionHandler.getChildSlot(next4, node);
        Entity node7 = ActionHandler.getChildSlot(next4 + 1, node);
        if (slot > 0) {
            NodeOps.setSize((short) slot, NodeTree.makePair(NodeOps.getDepth(node), NodeOps.getHealth(node))[1], node);
            NodeOps.setSize((short) (slot - NodeTree.makePair(NodeOps.getDepth(node3), NodeOps.getHealth(node3))[0]), NodeTree.makePair(NodeOps.getDepth(node2), NodeOps.getHealth(node2))[1], node2);
            NodeOps.setPosition(NodeTree.makePair(NodeOps.getDepth(node2), NodeOps.getHealth(node2))[0], NodeTree.makePair(getAspect(node3), ActionHandler.getAnchor(node3))[1], node3);
            NodeOps.setSize((short) (slot - NodeTree.makePair(NodeOps.getDepth(node5), NodeOps.getHealth(node5))[0]), NodeTree.makePair(NodeOps.getDepth(node4), NodeOps.getHealth(node4))[1], node4);
            NodeOps.setPosition(NodeTree.makePair(NodeOps.getDepth(node4), NodeOps.getHealth(node4))[0], NodeTree.makePair(getAspect(node5), ActionHandler.getAnchor(node5))[1], node5);
            NodeOps.setSize((short) (slot - NodeTree.makePair(NodeOps.getDepth(node7), NodeOps.getHealth(node7))[0]), NodeTree.makePair(NodeOps.getDepth(node6), NodeOps.getHealth(node6))[1], node6);
            NodeOps.setPosition(NodeTree.makePair(NodeOps.getDepth(node6), NodeOps.getHealth(node6))[0], NodeTree.makePair(getAspect(node7), ActionHandler.getAnchor(node7))[1], node7);
        }
        if (owner != null) {
            // Each child's owner is set before loadSimple runs for it.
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

    /**
     * Each element is cast straight to char, one per character, with no charset decoding. A count
     * of 0 gives an empty string.
     */
    public static String readString(TextBuffer buf, int offset, int count) {
        char[] chars = new char[count];
        for (int k = 0; k < count; k++) {
            int pos = offset;
            offset++;
            chars[k] = (char) buf.data[pos];
        }
        return new String(chars);
    }
}
