public final class ActionHandler2 {

    // Resolves the slot references of an entity according to its type code.
    public static void setupHandler(Entity entity) {
        // Codes not listed below, and codes 39 and 177, go through setupCommon; entity.extra must
        // be set before this is called.
        switch (entity.extra) {
            case 2: {
                // The source record is refs[1].refs[0]; its slots 0, 1 and 2 fill refs[2], refs[3]
                // and refs[4] in order.
                entity.refs[2] = (Entity)GameEngine.readSlot(0, (Entity)((Entity)entity.refs[1]).refs[0]);
                entity.refs[3] = (Entity)GameEngine.readSlot(1, (Entity)((Entity)entity.refs[1]).refs[0]);
                entity.refs[4] = (Entity)GameEngine.readSlot(2, (Entity)((Entity)entity.refs[1]).refs[0]);
                return;
            }
            case 8:
            case 125: {
                return;
            }
            case 15: {
                // Each of the 9 groups spans 4 slots. Slot i*4 holds the entity and slots i*4+2
                // and i*4+3 hold byte arrays; slot i*4+1 is not read. For i = 2 that is slots 8,
                // 10 and 11, with the bytes going to indexes 4 and 5. refs[4] needs room for 9
                // entries and refs[3] for 18.
                for (int i = 0; i < 9; ++i) {
                    ((Entity[])entity.refs[4])[i] = (Entity)GameEngine.readSlot(0 + i * 4, (Entity)((Entity)entity.refs[1]).refs[0]);
                    for (int j = 0; j < 2; ++j) {
                        ((byte[][])entity.refs[3])[i * 2 + j] = (byte[])GameEngine.readSlot(2 + i * 4 + j, (Entity)((Entity)entity.refs[1]).refs[0]);
                    }
                }
                return;
            }
            case 16:
            case 29:
            case 206: {
                Entity entity2 = (Entity)entity.refs[6];
                entity.refs[9] = (Entity)GameEngine.readSlot(0, entity2);
                // Slot 0 is read first, and values[1] of the refs[6] record is set to 3 after it;
                // cases 17, 126, 144 and 161 follow the same order.
                entity2.values[1] = 3;
                return;
            }
            case 17: {
                Entity entity5 = (Entity)entity.refs[6];
                entity.refs[9] = (Entity)GameEngine.readSlot(0, entity5);
                entity5.values[1] = 3;
                entity.refs[10] = (Entity)GameEngine.readSlot(3, (Entity)entity.refs[6]);
                entity.refs[11] = (Entity)GameEngine.readSlot(4, (Entity)entity.refs[6]);
                return;
            }
            case 18: {
                ActionHandler.setupBase(entity);
                entity.refs[9] = (Entity)GameEngine.readSlot(0, (Entity)((Entity)entity.refs[5]).refs[0]);
                entity.refs[14] = (Entity)GameEngine.readSlot(3, (Entity)((Entity)entity.refs[5]).refs[0]);
                return;
            }
            case 20: {
                entity.refs[0] = ActionHandler.getChildAt(0, (Entity)entity.refs[2]);
                return;
            }
            case 30: {
                // setupStage runs first, because refs[6] and refs[16] are read right after it.
                setupStage(entity);
                entity.refs[18] = (Entity)GameEngine.readSlot(9, (Entity)entity.refs[6]);
                Entity entity3 = (Entity)((Entity)entity.refs[16]).refs[0];
                entity.refs[17] = (Entity)GameEngine.readSlot(0, entity3);
                // setParent is called before the mode is chosen.
                FormLayout.setParent((Entity)entity.refs[18], (Entity)entity.refs[17]);
                // Mode 2 applies only when refs[18] has strictly less health; equal health gets
                // mode 8.
                if (GameEngine.getHealth((Entity)entity.refs[18]) < GameEngine.getHealth((Entity)entity.refs[17])) {
                    FormLayout.setMode((Entity)entity.refs[17], 2);
                } else {
                    FormLayout.setMode((Entity)entity.refs[17], 8);
                }
                Entity entity4 = (Entity)entity.refs[17];
                // The anchor plus 14 is narrowed to short, so an anchor of 100 gives 114, and a
                // sum past 32767 wraps around to a negative value.
                GameEngine.setPosition(getHandle((Entity)entity.refs[17]), (short) (ActionHandler.getAnchor((Entity)entity.refs[17]) + 14), entity4);
                GameEngine.setEnabled(true, (Entity)entity.refs[17]);
                FormLayout.loadBytes((byte[])GameEngine.readSlot(2, entity3), (Entity)((Entity)entity.refs[17]).refs[2]);
                return;
            }
            case 34: {
                // Each of the 6 groups spans 3 slots: the entity sits at i*3 and its byte arrays
                // at i*3+1 and i*3+2. For i = 5 that is slots 15, 16 and 17, with the bytes going
                // to indexes 10 and 11. refs[4] needs room for 6 entries and refs[3] for 12.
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
            case 37:
                ActionHandler.setupBase(entity);
                entity.refs[17] = (Entity)GameEngine.readSlot(3, (Entity)entity.refs[6]);
                entity.refs[16] = (Entity)GameEngine.readSlot(4, (Entity)entity.refs[6]);
                // Wraps child 2 of refs[16] in a new Entity built with 20. The recursion below
                // then resolves it, after refs[16] has been set.
                entity.refs[15] = new Entity(ActionHandler.getChildAt(2, (Entity)entity.refs[16]), 20);
                setupHandler((Entity)entity.refs[15]);
                return;
            case 39:
                setupCommon(entity);
                setupHandler((Entity)entity.refs[15]);
                return;
            case 45:
            case 74:
            case 172: {
                setupStage(entity);
                return;
            }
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
            case 98:
            case 124:
                entity.refs[2] = (Entity)GameEngine.readSlot(0, (Entity)((Entity)entity.refs[1]).refs[0]);
                // refs[4] and refs[2] point to the same entity, and refs[3] is taken from its
                // child 1.
                entity.refs[4] = (Entity)entity.refs[2];
                entity.refs[3] = ActionHandler.getChildAt(1, (Entity)entity.refs[4]);
                return;
            case 111:
            case 149: {
                FormLayout.loadResources(entity);
                entity.refs[13] = (Entity)GameEngine.readSlot(3, (Entity)((Entity)entity.refs[19]).refs[0]);
                entity.refs[14] = (Entity)GameEngine.readSlot(4, (Entity)((Entity)entity.refs[19]).refs[0]);
                entity.refs[15] = (Entity)GameEngine.readSlot(5, (Entity)((Entity)entity.refs[19]).refs[0]);
                entity.refs[22] = (Entity)GameEngine.readSlot(6, (Entity)((Entity)entity.refs[19]).refs[0]);
                Entity entity7 = (Entity)entity.refs[21];
                FormLayout.storeTriple((short[])GameEngine.readSlot(0, (Entity)((Entity)entity.refs[19]).refs[0]), entity7);
                // The triple from slot 0 is stored before refs[21] is disabled.
                GameEngine.setEnabled(false, (Entity)entity.refs[21]);
                entity.refs[23] = (Entity)GameEngine.readSlot(1, (Entity)((Entity)entity.refs[19]).refs[0]);
                // All 12 entries of refs[16] must be non-null. After them, refs[18] and then
                // refs[17] are resolved.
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
            case 126: {
                Entity entity11 = (Entity)entity.refs[6];
                entity.refs[9] = (Entity)GameEngine.readSlot(0, entity11);
                entity11.values[1] = 3;
                setupHandler((Entity)entity.refs[10]);
                for (int i = 0; i < 3; ++i) {
                    ((Entity[])entity.refs[11])[i] = (Entity)GameEngine.readSlot(4 + i, (Entity)entity.refs[6]);
                    if (i == 0) {
                        // Only the first of the three children gets bytes from slot 3. This
                        // happens before its bounds are set, because the bounds are read from that
                        // child's refs[2].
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
                // The percentage is multiplied in int before dividing, and the division truncates:
                // 50 * 240 / 100 = 120. A result past 32767 wraps when cast to short.
                entity.stateCode = (short)(((Integer)GameEngine.readSlot(4, (Entity)((Entity)entity.refs[1]).refs[0])).intValue() * GameEngine.getDepth((Entity)entity.refs[10]) / 100);
                entity.counter = (short)(((Integer)GameEngine.readSlot(5, (Entity)((Entity)entity.refs[1]).refs[0])).intValue() * GameEngine.getDepth((Entity)entity.refs[10]) / 100);
                setupHandler((Entity)entity.refs[5]);
                // The count decides the array size, so 3 reads slots 8, 9 and 10, and 0 gives an
                // empty array. A negative count throws NegativeArraySizeException, and a null in
                // slot 7 throws on unboxing.
                int count = (Integer)GameEngine.readSlot(7, (Entity)((Entity)entity.refs[1]).refs[0]);
                entity.values[1] = count;
                entity.refs[14] = new Entity[entity.values[1]];
                for (int i = 0; i < entity.values[1]; ++i) {
                    ((Entity[])entity.refs[14])[i] = (Entity)GameEngine.readSlot(8 + i, (Entity)((Entity)entity.refs[1]).refs[0]);
                }
                // refs[7] and refs[6] are optional, and each step runs only when its ref is
                // present.
                if ((Entity)entity.refs[7] != null) {
                    GameEngine.setupOverlay(entity);
                }
                if ((Entity)entity.refs[6] != null) {
                    entity.refs[12] = (Entity)GameEngine.readSlot(4, (Entity)((Entity)entity.refs[6]).refs[0]);
                    entity.refs[13] = (Entity)GameEngine.readSlot(6, (Entity)((Entity)entity.refs[6]).refs[0]);
                }
                // refs[4] is resolved last, after every other slot of this entity has been filled.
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
            case 167: {
                FormLayout.loadResources(entity);
                for (int i = 0; i < 4; ++i) {
                    ((Entity[])entity.refs[23])[i] = (Entity)GameEngine.readSlot(6 + i, (Entity)((Entity)entity.refs[1]).refs[0]);
                }
                entity.refs[22] = (Entity)GameEngine.readSlot(24, (Entity)((Entity)entity.refs[1]).refs[0]);
                entity.refs[13] = (Entity)GameEngine.readSlot(10, (Entity)((Entity)entity.refs[1]).refs[0]);
                entity.refs[14] = (Entity)GameEngine.readSlot(11, (Entity)((Entity)entity.refs[1]).refs[0]);
                short[] shorts = (short[])GameEngine.readSlot(4, (Entity)((Entity)entity.refs[1]).refs[0]);
                // refs also holds non-Entity values here, such as this short[], just as cases 15
                // and 34 keep arrays in refs[3] and refs[4].
                entity.refs[31] = shorts;
                entity.refs[29] = (Entity)GameEngine.readSlot(17, (Entity)((Entity)entity.refs[1]).refs[0]);
                entity.refs[25] = (Entity)GameEngine.readSlot(18, (Entity)((Entity)entity.refs[1]).refs[0]);
                entity.refs[26] = (Entity)GameEngine.readSlot(19, (Entity)((Entity)entity.refs[1]).refs[0]);
                entity.refs[18] = (Entity)GameEngine.readSlot(20, (Entity)((Entity)entity.refs[1]).refs[0]);
                entity.refs[28] = (Entity)GameEngine.readSlot(21, (Entity)((Entity)entity.refs[1]).refs[0]);
                entity.refs[20] = (Entity)GameEngine.readSlot(23, (Entity)((Entity)entity.refs[1]).refs[0]);
                // These two come from the record under refs[17], not refs[1], so refs[17] must
                // already be set.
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
                // The children are resolved in the order 16, 17, 14, 15, 18.
                ActionHandler.setupBase(entity);
                setupHandler((Entity)entity.refs[16]);
                setupHandler((Entity)entity.refs[17]);
                setupHandler((Entity)entity.refs[14]);
                setupHandler((Entity)entity.refs[15]);
                setupHandler((Entity)entity.refs[18]);
                return;
            }
            case 228: {
                // Slots are read from three records: those under refs[1], refs[4] and refs[5].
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
            default: {
                setupCommon(entity);
                return;
            }
        }
    }

    /**
     * Loads the image from entity.refs[0] and arrby into entity2, then clears entity2.refs[0]. The
     * load happens first, so the source is still intact when entity and entity2 are the same
     * object.
     */
    public static void loadKeyAndClear(Entity entity, byte[] arrby, Entity entity2) {
        GameEngine.loadImage((byte[])entity.refs[0], arrby, entity2);
        entity2.refs[0] = null;
    }

}
