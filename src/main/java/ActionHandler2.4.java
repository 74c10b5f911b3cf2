public final class ActionHandler2 {

    /**
     * Sets up the child nodes and slot arrays of a node according to its type.
     */
    public static void initFrame(final Entity node) {
        switch (node.extra) {
            case 8 -> {
                NodeOps.linkToParent(node);
                // Reaches through the root, not through this node. Root refs[10] must be an Entity
                // whose refs[13] is an Entity, or the casts fail. The node found there is then
                // rebuilt by its own type.
                Entity focusNode = (Entity) NodeOps.getRoot().refs[10];
                Entity formNode = (Entity) focusNode.refs[13];
                Entity selectNode = (Entity) formNode.refs[0];
                initFrame(selectNode);
            }
            case 65 -> {
                Entity selectNode = createItem(0x40008);
                node.refs[1] = selectNode;
                node.refs[4] = new Entity[4];
                // A new array already starts with every slot null, so each of these clearing loops
                // leaves the array in that same state.
                for (int i = 0; i < ((Entity[]) node.refs[4]).length; i++) {
                    ((Entity[]) node.refs[4])[i] = null;
                }
                node.refs[5] = new Entity[4];
                for (int i = 0; i < ((Entity[]) node.refs[5]).length; i++) {
                    ((Entity[]) node.refs[5])[i] = null;
                }
                Entity iconNode = new Entity(158);
                node.refs[2] = iconNode;
            }
            case 185 -> {
                Entity valueNode = createItem(0x8001);
                node.refs[0] = valueNode;
            }
            case 154 -> {
                Entity queueNode = new Entity(101);
                node.refs[5] = queueNode;
            }
            case 64 -> {
                Entity selectNode = createItem(0x28005);
                node.refs[1] = selectNode;
                // A new boolean array already starts all false.
                node.refs[3] = new boolean[4];
                for (int i = 0; i < ((boolean[]) node.refs[3]).length; i++) {
                    ((boolean[]) node.refs[3])[i] = false;
                }
            }
            // Unlike the default, this type is not linked to a parent either.
            case 125 -> {
                // no frame work needed
            }
            case 48 -> {
                Entity leadNode = createItem(0x15002A);
                node.refs[1] = leadNode;
                node.refs[7] = new Entity[8];
                for (int i = 0; i < ((Entity[]) node.refs[7]).length; i++) {
                    ((Entity[]) node.refs[7])[i] = null;
                }
            }
            case 83 -> {
                Entity selectNode = createItem(0x6800D);
                node.refs[1] = selectNode;
                node.refs[7] = new int[3];
                // The loop bound 3 matches both array lengths. refs[7] starts at all 1s and
                // refs[6] at all 0s.
                for (int i = 0; i < 3; i++) {
                    ((int[]) node.refs[7])[i] = 1;
                }
                node.refs[6] = new int[3];
                for (int i = 0; i < 3; i++) {
                    ((int[]) node.refs[6])[i] = 0;
                }
            }
            case 30 -> {
                NodeOps.linkToParent(node);
                // The item id is looked up from values[5]. Type 143 does the same for its notice
                // item.
                Entity formatNode = createItem(CodeTable.getCodeValue(node.values[5]));
                node.refs[16] = formatNode;
            }
            case 201 -> {
                Entity selectNode = createItem(0x5800B);
                node.refs[1] = selectNode;
            }
            case 2 -> {
                Entity selectNode = createItem(0x30006);
                node.refs[1] = selectNode;
            }
            case 15 -> {
                Entity nameNode = createItem(0x15802B);
                node.refs[1] = nameNode;
                node.refs[4] = new Entity[9];
                for (int i = 0; i < ((Entity[]) node.refs[4]).length; i++) {
                    ((Entity[]) node.refs[4])[i] = null;
                }
                // refs[3] holds 18 byte arrays, all null until filled elsewhere. Type 34 uses the
                // same layout with 12.
                node.refs[3] = new byte[18][];
                for (int i = 0; i < ((byte[][]) node.refs[3]).length; i++) {
                    ((byte[][]) node.refs[3])[i] = null;
                }
            }
            case 34 -> {
                Entity nameNode = createItem(0xC8019);
                node.refs[1] = nameNode;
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
                NodeOps.linkToParent(node);
            }
            case 17 -> {
                NodeOps.linkToParent(node);
            }
            case 16 -> {
                NodeOps.linkToParent(node);
            }
            case 29 -> {
                NodeOps.linkToParent(node);
            }
            case 39 -> {
                NodeOps.linkToParent(node);
                // Types 39 and 177 store the type 146 child in refs[15], while types 161 and 144
                // use refs[10].
                Entity tabNode = new Entity(node, 146);
                node.refs[15] = tabNode;
                initFrame((Entity) node.refs[15]);
            }
            case 221 -> {
                NodeOps.linkToOwner(node);
            }
            case 37 -> {
                NodeOps.linkToOwner(node);
            }
            case 124 -> {
                Entity selectNode = createItem(0x7800F);
                node.refs[1] = selectNode;
            }
            case 98 -> {
                Entity selectNode = createItem(0x7800F);
                node.refs[1] = selectNode;
            }
            case 131 -> {
                NodeOps.linkToOwner(node);
                Entity contentNode = new Entity(node, 2);
                node.refs[14] = contentNode;
                initFrame((Entity) node.refs[14]);
                // Root refs[10].refs[12] must be an Entity here and in types 166 and 193. Type 8
                // reads refs[13] from the same root node instead.
                Entity focusNode = (Entity) NodeOps.getRoot().refs[10];
                Entity formNode = (Entity) focusNode.refs[12];
                int parentIndex = NodeOps.getParentNode(formNode);
                Entity matchNode = new Entity(node, parentIndex, 111);
                node.refs[15] = matchNode;
                initFrame((Entity) node.refs[15]);
            }
            case 161 -> {
                NodeOps.linkToParent(node);
                Entity tabNode = new Entity(node, 146);
                node.refs[10] = tabNode;
                initFrame((Entity) node.refs[10]);
            }
            case 126 -> {
                NodeOps.linkToParent(node);
                Entity titleNode = new Entity(node, 124);
                node.refs[10] = titleNode;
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
                NodeOps.linkToOwner(node);
                Entity viewNode = new Entity(node,
                        NodeOps.getParentNode((Entity) ((Entity) NodeOps.getRoot().refs[10]).refs[12]), 149);
                node.refs[14] = viewNode;
                initFrame((Entity) node.refs[14]);
            }
            case 193 -> {
                NodeOps.linkToOwner(node);
                // Children are stored in refs 14, 15, 18, 16 and 17, in that order. Each child is
                // initialised right after it is stored, so it is complete before the next one is
                // built.
                Entity gridNode = new Entity(node, 64);
                node.refs[14] = gridNode;
                initFrame((Entity) node.refs[14]);
                Entity contentNode2 = new Entity(node, 2);
                node.refs[15] = contentNode2;
                initFrame((Entity) node.refs[15]);
                Entity sizeNode = new Entity(node, 83);
                node.refs[18] = sizeNode;
                initFrame((Entity) node.refs[18]);
                Entity controlNode = new Entity(node,
                        NodeOps.getParentNode((Entity) ((Entity) NodeOps.getRoot().refs[10]).refs[12]), 167);
                node.refs[16] = controlNode;
                initFrame((Entity) node.refs[16]);
                // The column comes from the start index of the primary child and the row comes
                // from that child's own index.
                Entity boxNode = NodeQueries.getPrimaryChild((Entity) ((Entity) NodeOps.getRoot().refs[10]).refs[12]);
                int columnIndex = NodeQueries.getStartIndex(boxNode);
                int rowIndex = NodeOps.getIndex(boxNode);
                Entity measureNode = new Entity(node, columnIndex, rowIndex);
                node.refs[17] = measureNode;
                initFrame((Entity) node.refs[17]);
            }
            case 86 -> {
                NodeOps.linkToOwner(node);
            }
            case 18 -> {
                NodeOps.linkToOwner(node);
            }
            case 78 -> {
                Entity safeNode = createItem(0x0);
                node.refs[0] = safeNode;
            }
            case 111, 149 -> {
                // Runs before anything else in this case because the steps below read refs[3] as
                // the parent of every child and refs[5] for the grid size.
                initArrays(node);
                Entity titleNode2 = createItem(0x5000A);
                node.refs[19] = titleNode2;
                node.refs[16] = new Entity[12];
                for (int i = 0; i < ((Entity[]) node.refs[16]).length; i++) {
                    ((Entity[]) node.refs[16])[i] = null;
                }
                // Each of the twelve slots gets its own type 228 node, which is initialised
                // straight away.
                for (int i = 0; i < 12; i++) {
                    ((Entity[]) node.refs[16])[i] = new Entity((Entity) node.refs[3], 228);
                    initFrame(((Entity[]) node.refs[16])[i]);

                }
                Entity toggleNode = new Entity((Entity) node.refs[3], 15);
                node.refs[18] = toggleNode;
                initFrame((Entity) node.refs[18]);
                Entity listNode = new Entity((Entity) node.refs[3], 65);
                node.refs[17] = listNode;
                initFrame((Entity) node.refs[17]);
                // The slot count is values[3] * values[0] of refs[5]; for example, 4 and 3 give 12
                // empty slots. A product of zero gives an empty array, and a negative product,
                // including one from int overflow, throws NegativeArraySizeException.
                node.refs[24] = new Entity[(((Entity) node.refs[5]).values[3] * ((Entity) node.refs[5]).values[0])];
                for (int i = 0; i < ((Entity[]) node.refs[24]).length; i++) {
                    ((Entity[]) node.refs[24])[i] = null;
                }
                Entity iconNode = new Entity(101);
                node.refs[21] = iconNode;
                Entity nameNode2 = createItem(0x88011);
                node.refs[20] = nameNode2;
                node.refs[25] = new Entity[4];
                for (int i = 0; i < ((Entity[]) node.refs[25]).length; i++) {
                    ((Entity[]) node.refs[25])[i] = null;
                }
            }
            case 167 -> {
                initArrays(node);
                Entity toggleNode2 = createItem(0x5000A0);
                node.refs[17] = toggleNode2;
                // One size is shared by refs[8], refs[24] and refs[19], so all three arrays stay
                // the same length. It uses the same product rule as types 111 and 149.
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
                Entity nameNode = createItem(0x38007);
                node.refs[1] = nameNode;
                // refs[0] must already be an Entity; the type 65 child is parented to it, not to
                // this node.
                Entity nameNode2 = new Entity((Entity) node.refs[0], 65);
                node.refs[3] = nameNode2;
                initFrame((Entity) node.refs[3]);
            }
            case 147 -> {
                initArrays(node);
            }
            case 143 -> {
                int topicIndex = node.values[0];
                int titleId = 0xaf;
                // A topicIndex outside 0 to 7 keeps the default id 0xaf.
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
                Entity titleNode = createItem(titleId);
                node.refs[1] = titleNode;
                // The notice item is created only when values[5] is below 6 and is not -1.
                // Otherwise refs[7] is left as it was.
                if (node.values[5] < 6 && node.values[5] != -1) {
                    Entity noticeNode = createItem(CodeTable.getCodeValue(node.values[5]));
                    node.refs[7] = noticeNode;
                }
                Entity lockNode = createItem(0x80010);
                node.refs[6] = lockNode;
                Entity transEvidNode = new Entity((Entity) node.refs[3], 48);
                node.refs[4] = transEvidNode;
                initFrame((Entity) node.refs[4]);
                Entity summNode = new Entity((Entity) node.refs[3], 65);
                node.refs[5] = summNode;
                initFrame((Entity) node.refs[5]);
            }
            case 177 -> {
                NodeOps.linkToParent(node);
                Entity muteNode2 = new Entity(node, 146);
                node.refs[15] = muteNode2;
                initFrame((Entity) node.refs[15]);
            }
            case 144 -> {
                NodeOps.linkToParent(node);
                Entity inviteNode = new Entity(node, 124);
                node.refs[11] = inviteNode;
                initFrame((Entity) node.refs[11]);
                Entity nameNode3 = new Entity(node, 146);
                node.refs[10] = nameNode3;
                initFrame((Entity) node.refs[10]);
            }
            case 150 -> {
                int familyIndex = node.values[0];
                int memberIndex = node.values[1];
                int dateId = 0x2F805F;
                // A familyIndex outside 0 to 11 keeps the default id 0x2F805F. Families 0 and 1
                // ignore memberIndex. Family 2 keeps the default unless memberIndex is 1 or 2.
                // Families 3 to 11 give any memberIndex other than 1 or 2 the third id.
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
                Entity nameNode = createItem(dateId);
                node.refs[0] = nameNode;
            }
            case 228 -> {
                Entity emphasisNode = createItem(0x5000A0);
                node.refs[1] = emphasisNode;
                Entity mutedNode = createItem(0x290052);
                node.refs[4] = mutedNode;
                Entity contentNode5 = createItem(0x88011);
                node.refs[5] = contentNode5;
                Entity dueNode = new Entity(158);
                node.refs[2] = dueNode;
                // refs[13] and refs[14] get two separate type 207 instances, not one shared node.
                Entity nameNode4 = new Entity(207);
                node.refs[13] = nameNode4;
                Entity idNode = new Entity(207);
                node.refs[14] = idNode;
            }
            // Any type not listed gets only the parent link, the same as types 206, 17, 16 and 29.
            default -> NodeOps.linkToParent(node);
        }
    }

    /**
     * Returns the slot from values[0] for type 192. For every other type, refs[0] must be an int
     * array of length at least 4, and element 3 is returned.
     */
    public static int getSlot(final Entity title) {
        if (title.extra != 192) {
            int[] couples = (int[]) (title.refs[0]);
            return (couples[3]);
        }
        return title.values[0];
    }
}
