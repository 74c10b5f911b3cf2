import java.util.Vector;

/**
 * Static release logic keyed on a node's type. Every branch of releaseSlots dispatches on
 * Entity.extra.
 */
public final class ActionHandler2 {

    // Drops the references a node holds, according to its node type.
    public static void releaseSlots(Entity node) {
        // The argument must be non-null, since node.extra is read before anything else. Every
        // recursive call below that passes a slot without its own null check therefore relies on
        // that slot being set.
        switch (node.extra) {
            case 2:
                node.refs[3] = null;
                node.refs[4] = null;
                if (((Entity)node.refs[2]) != null) {
                    // Unparent the child while the slot still refers to it, then clear the slot.
                    // refs[1] is only passed to updateTree and is kept.
                    FormLayout.setParent(null, ((Entity)node.refs[2]));
                    node.refs[2] = null;
                }
                ActionHandler.updateTree((Entity)node.refs[1]);
                break;
            case 8: {
                releaseResources(node);
                // Here the node itself is detached from its parent before its first three slots
                // are dropped.
                Entity root = ActionHandler.getRootEntity();
                // The scene is root.refs[10] and the renderer is scene.refs[13]; case 193 reaches
                // the same object when it calls applyFrame.
                Entity scene = (Entity)root.refs[10];
                Entity renderer = (Entity)(scene.refs[13]);
                // Called before the null check that follows it, so renderer.refs[0] must already
                // be set when a type-8 node is released.
                releaseSlots((Entity)renderer.refs[0]);
                if (((Entity)renderer.refs[0]) != null) {
                    renderer.refs[0] = null;
                }
                break;
            }
            // Same steps as cases 2 and 34. Only the order in which refs[3] and refs[4] are
            // cleared differs.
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
                Entity root = ActionHandler.getRootEntity();
                Entity scene = (Entity)root.refs[10];
                // root.refs[10].refs[10] is the container emptied by releaseAll; cases 126, 144,
                // 161 and 193 reach it by the same path.
                FormLayout.releaseAll((Entity)scene.refs[10]);
                releaseResources(node);
                break;
            }
            case 30:
                if (((Entity)node.refs[17]) != null) {
                    FormLayout.setParent(null, (Entity)node.refs[17]);
                }
                ActionHandler.updateTree((Entity)node.refs[16]);
                // Like case 2, but refs[4] is left untouched.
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
                // The child in refs[8] stops playback and leaves the list before the slot is
                // cleared.
                Entity child = (Entity)node.refs[8];
                if (child != null) {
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
                Entity[] sprites = (Entity[])node.refs[15];
                if (sprites != null) {
                    // Arrays refs[13] and refs[11] need at least 3 entries, and refs[12] at least
                    // 4. None of them is null-checked before being indexed.
                    int count = node.values[6];
                    // Only the first values[6] entries are cleared, so that count must not exceed
                    // the array length. values[6] is then zeroed so that it agrees with the
                    // dropped array.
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
                // Both refs[1] and refs[1].refs[0] must be set. Entry 10 read from that slot has
                // its refs[1] cleared before the node's own refs[2] is unparented.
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
                // All four entries of refs[25] go to setParent with no null check, so the array
                // must hold at least four entries.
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
                // refs[22] goes to setParent without a null check, unlike refs[21] and refs[23].
                FormLayout.setParent(null, (Entity)node.refs[22]);
                node.refs[22] = null;
                if (((Entity)node.refs[23]) != null) {
                    FormLayout.setParent(null, (Entity)node.refs[23]);
                    node.refs[23] = null;
                }
                for (int i = 0; i < 12; i++) {
                    // Each of the 12 entries of refs[16] is released recursively, so refs[16] must
                    // be a non-null array of at least 12.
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
                // The cell count is the product of two values on refs[5]; for example 4 and 3 give
                // 12 cells. refs[5] is never cleared in this branch, so it must still be set here,
                // and refs[24], when present, must hold at least that many entries.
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
                // refs[11] is unparented but stays referenced. releaseResources2 runs last, after
                // every slot above has been handled.
                if (((Entity)node.refs[11]) != null) {
                    FormLayout.setParent(null, (Entity)node.refs[11]);
                }
                ActionHandler.updateTree((Entity)node.refs[19]);
                releaseResources2(node);
                break;
            }
            case 125:
                if (((Entity)node.refs[2]) != null) {
                    FormLayout.setParent(null, ((Entity)node.refs[2]));
                    node.refs[2] = null;
                }
                break;
            case 126: {
                removeFromList(node);
                // Releases refs[10] recursively, with no null check.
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
                Entity root = ActionHandler.getRootEntity();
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
                // Unlinks the node from the list only after its three directly parented children
                // are detached, and before the nested nodes in refs[5] and refs[4] are released.
                removeFromList(node);
                releaseSlots((Entity)node.refs[5]);
                node.refs[5] = null;
                releaseSlots((Entity)node.refs[4]);
                node.refs[4] = null;
                if (((Entity)node.refs[11]) != null) {
                    FormLayout.setParent(null, ((Entity)node.refs[11]));
                    node.refs[11] = null;
                }
                // Only refs[7] is guarded; refs[6] and refs[1] are passed to updateTree as they
                // are.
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
                Entity root = ActionHandler.getRootEntity();
                Entity scene = (Entity)root.refs[10];
                FormLayout.releaseAll((Entity)scene.refs[10]);
                break;
            }
            case 146: {
                if (((Entity)node.refs[3]) != null) {
                    releaseSlots((Entity)node.refs[3]);
                    node.refs[3] = null;
                }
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
                releaseResources2(node);
                break;
            case 150:
                ActionHandler.updateTree((Entity)node.refs[0]);
                node.refs[0] = null;
                break;
            case 151:
                // Nodes kept in the shared list are only unlinked from it
                if (FormLayout.hasValue(node)) {
                    ((Vector)FormLayout.registry.refs[7]).removeElement(node);
                    // The phase is reset on both paths. A listed node keeps refs[3].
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
                Entity root = ActionHandler.getRootEntity();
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
                // Same product as the cell count above, for example 5 × 2 = 10. refs[8], refs[24]
                // and refs[19] must each be at least this long whenever they are non-null. refs[5]
                // is left in place.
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
                // Each entry is cleared without dropping the array; refs[19] itself is dropped
                // further down, together with refs[8], refs[24], refs[27] and refs[30].
                if (((Entity[])node.refs[19]) != null) {
                    for (int i19 = 0; i19 < maxParticles; i19++) {
                        Entity s19 = ((Entity[])node.refs[19])[i19];
                        if (s19 != null) {
                            FormLayout.setParent(null, ((Entity[])node.refs[19])[i19]);
                            ((Entity[])node.refs[19])[i19] = null;
                        }
                        // values[5] is reset only when refs[19] is set and maxParticles is above
                        // zero. Otherwise it keeps its old value.
                        node.values[5] = 0;
                    }
                }
                // refs[23] must hold at least four entries when set, and it is dropped straight
                // after its entries.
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
                // Both refs[27] and refs[30] are checked on every pass and must hold at least 12
                // entries when set.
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
                // Rebinds the five entries read from slots 12 to 16 of refs[1].refs[0] to the
                // entry in slot 45. refs[1] and its refs[0] must both be set for a type-167 node.
                for (int iq = 0; iq < 5; iq++) {
                    Entity refSlot = (Entity)GameEngine.readSlot(12 + iq, (Entity)((Entity)node.refs[1]).refs[0]);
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
                releaseResources2(node);
                break;
            }
            case 177:
                releaseSlots((Entity)node.refs[15]);
                node.refs[15] = null;
                ActionHandler.resetSlot(node);
                break;
            case 193: {
                // refs[19] goes through releaseState rather than releaseSlots. The other four
                // slots must be set, because they are released with no check.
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
                // Copy the phase of refs[17] into flags[2] before it is released and cleared,
                // because refs[17] is gone after the next two lines.
                node.flags[2] = ((Entity)node.refs[17]).phase;
                releaseSlots((Entity)node.refs[17]);
                node.refs[17] = null;
                // Reaches root.refs[10].refs[10], the same container as the other releaseAll
                // calls.
                Entity rootContainer = (Entity)ActionHandler.getRootEntity();
                rootContainer = (Entity)rootContainer.refs[10];
                rootContainer = (Entity)rootContainer.refs[10];
                // Playback of the shared node stops before the container is emptied and before
                // resources are released.
                ActionHandler.stopPlayback(getSharedNode());
                FormLayout.releaseAll(rootContainer);
                GameEngine.releaseResources(node);
                // Applies frame 9 to scene.refs[13] only after this node's resources are released.
                ActionHandler.applyFrame(9, (Entity)((Entity)ActionHandler.getRootEntity().refs[10]).refs[13]);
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
                // refs[13] and refs[14] are unparented first, then detached from their chain.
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
                // refs[15] is dropped without being unparented.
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
                // refs[1], refs[4] and refs[5] are updated but kept.
                ActionHandler.updateTree((Entity)node.refs[1]);
                ActionHandler.updateTree((Entity)node.refs[4]);
                ActionHandler.updateTree((Entity)node.refs[5]);
                break;
            default:
                // Types without a case here only get resetSlot.
                ActionHandler.resetSlot(node);
                break;
        }
    }
}
