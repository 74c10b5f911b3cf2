import java.util.Vector;

public final class ActionHandler2 {

	public static final void readNode( final Node entity, final Node schema ) {
		int readOffsets;
		switch ( schema.extra ) {

			case 23:
				Widgets.readSpriteHeader( entity, schema );
				return;

			case 35:
				Node tmpHandler = ( Node ) Loader.readValue( ( byte ) -20, true, false, entity );
				schema.counter = tmpHandler.counter;
				schema.phase = tmpHandler.phase;
				copyImage( tmpHandler, ( byte[] ) Loader.readValue( ( byte ) 33, false, false, entity ), schema );
				schema.refs[2] = tmpHandler;
				return;

			case 54:
	    		schema.values[ 1 ] = Widgets.readInt( entity );
                byte[] arr = new byte[ 4 * schema.values[1] ];
				Widgets.readStream( arr, 0, 4*schema.values[ 1 ], ( Node ) entity.refs[1] );
                int[] intarr = new int[ schema.values[1] ];
                // four bytes per value, big-endian
                for (int i = 0, limit = 4*schema.values[ 1 ]; i < limit;) {
                    intarr[ i/4 ] = ( ( ( ( arr[ i++ ] << 24 ) | ( ( arr[ i++ ] & 0xff ) << 16) | ( ( arr[ i++ ] & 0xff ) << 8 ) | ( ( arr[ i++ ] & 0xff ) ) ) ) );
                }
                schema.refs[ 0 ] = intarr;
				return;

			case 75:
				schema.values[ 2 ] = Widgets.readInt( entity );
				schema.counter = ( short ) ( isFlagSet( entity ) ? 1 : 0 );
				schema.values[ 1 ] = Widgets.readInt( entity );
				Vector vc75 = ( ( Vector ) schema.refs[0] );
				int itemCount75 = Widgets.readInt( entity );
				vc75.removeAllElements();
    		    vc75.ensureCapacity( itemCount75 );
				for ( int i75 = 0; i75 < itemCount75; i75++ ) {
					vc75.addElement( ( Node ) Loader.readValue( ( byte ) -1, true, false, entity ) );
				}
				schema.phase = 0;
				return;

			case 93:
				schema.refs[1] = (short[]) Loader.readValue( ( byte ) 52, false, false, entity );
				schema.refs[0] = ( Node ) Loader.readValue( ( byte ) -20, true, false, entity );
				return;

			case 99:
					readPanel( entity, schema );
					schema.refs[2] = ( short[] ) Loader.readValue( ( byte ) 89, false, false, entity );
					return;

			case 101:
					Widgets.readSpriteHeader( entity, schema );
				Scene.applyShortData( entity, ( short[] ) ( schema.refs[2] ) );
				return;

			case 113:
					Loader.readBaseFields( entity, schema );
				schema.refs[4] = (Node)Loader.readValue( ( byte ) -58, true, false, entity );
				schema.flags[ 1 ] = ( short ) ( isFlagSet( entity )? 1: 0 );
				schema.flags[ 4 ] = Scene.readByte( entity );
				schema.flags[ 5 ] = Loader.getSelected( entity );
				return;

			case 116:
				schema.refs[0] = new Node( 117 );
				switch ( Widgets.readInt( entity ) )
				{
					case 0:
						( ( Node ) schema.refs[0] ).refs[1] = "audio/x-wav";
						break;
					case 1:
						( ( Node ) schema.refs[0] ).refs[1] = "audio/midi";
						break;
					case 2:
						( ( Node ) schema.refs[0] ).refs[1] = "Undefined";
						break;
					case 3:
						( ( Node ) schema.refs[0] ).refs[1] = "";
						break;
					case 4:
						( ( Node ) schema.refs[0] ).refs[1] = "audio/aac";
						break;
					case 5:
						( ( Node ) schema.refs[0] ).refs[1] = "audio/x-tone-seq";
						break;
					case 6:
						( ( Node ) schema.refs[0] ).refs[1] = "application/x-smaf";
						break;
					case 7:
						( ( Node ) schema.refs[0] ).refs[1] = "text/x-imelody";
						break;
					case 8:
						( ( Node ) schema.refs[0] ).refs[1] = "audio/mpeg";
						break;
					case 9:
						( ( Node ) schema.refs[0] ).refs[1] = "Undefined";
						break;
					case 10:
						( ( Node ) schema.refs[0] ).refs[1] = "audio/amr";
						break;
					case 11:
						( ( Node ) schema.refs[0] ).refs[1] = "Undefined";
						break;
					case 12:
						( ( Node ) schema.refs[0] ).refs[1] = "Undefined";
						break;
					default:
						( ( Node ) schema.refs[0] ).refs[1] = "Undefined";
						break;
				}
				readNode( entity, (Node) schema.refs[0] );
				return;

			case 117:
				byte[] tmp = null;
				schema.refs[0] = (Object)Scene.allocateBytes( Widgets.readInt( entity ), entity );
				return;

			case 129:
				schema.refs[4] = (Node)Loader.readValue( ( byte ) -90, true, false, entity );
				schema.refs[0] = (Node)Loader.readValue( ( byte ) 37, true, false, entity );
				if ( Node.class.isInstance(schema.refs[4]) && isTypeOf( ( ( Node ) schema.refs[4] ).extra, ( short ) 169 ) ) {
					( ( Node ) schema.refs[0] ).refs[1] = ( short[]) ( ( Node ) schema.refs[4] ).refs[2];
				}
				schema.refs[1] = (Node)Loader.readValue( ( byte ) -58, true, false, entity );
				schema.refs[3] = (Node)Loader.readValue( ( byte ) -58, true, false, entity );
				if ( schema.refs[3] != null ) {
				    schema.limit = Scene.readByte( entity );
					schema.maxValue = Scene.readByte( entity );
				}
				schema.refs[2] = (Node)Loader.readValue( ( byte ) -58, true, false, entity );
				if ( schema.refs[2] != null ) {
					schema.phase = Scene.readByte( entity );
					schema.counter = Scene.readByte( entity );
				}
				return;

			case 138:
					readOffsets = 0;

				int streamLen = Widgets.readInt( entity );
				int formId = streamLen;
				int offsetsSectionLen = 33;
				short streamId = Loader.getSelected( entity );
				short decodeId = Loader.getSelected( entity );
				boolean tmp138 = isFlagSet( entity );
				readOffsets = streamId * 3;
				if ( streamId > 0 ) {
					readOffsets += 12;
					offsetsSectionLen = 33 + readOffsets;
				}

			    if ( decodeId > 0 ) {
					offsetsSectionLen += decodeId + 12;
					formId = streamLen - ( decodeId + 4 );
				}

				// the image is assembled from fixed header pieces and sections copied from the stream
                byte[] imageBytes = new byte[ 4 + formId - 21 + 10 + 4 + offsetsSectionLen ];
                int writePtr = 0;
                writePtr = Widgets.writeChars( "", imageBytes, writePtr );
                writePtr = Loader.writeBytes( entity, 17, imageBytes, writePtr );
                writePtr += readOffsets;

				if ( decodeId > 0 ) {
					imageBytes[ writePtr++ ] = 0;
					imageBytes[ writePtr++ ] = 0;
					imageBytes[ writePtr++ ] = ( byte ) ( decodeId >>> 8 );
					imageBytes[ writePtr++ ] = ( byte ) ( decodeId & 0xff );
					writePtr = Widgets.writeChars( "", imageBytes, writePtr );
					writePtr = Loader.writeBytes( entity, decodeId + 4, imageBytes, writePtr );
				}

                writePtr = Loader.writeBytes( entity, 4, imageBytes, writePtr );
                writePtr = Widgets.writeChars( "", imageBytes, writePtr );
                writePtr = Loader.writeBytes( entity, formId - 21, imageBytes, writePtr );
				writePtr = Widgets.writeChars( "", imageBytes, writePtr );

				Widgets.loadImage( imageBytes, ( byte[] ) Loader.readValue( ( byte ) 33, false, false, entity ), schema );
				schema.refs[0] = ( tmp138 )? ( imageBytes ): ( null );
				return;

			case 156:
				readPanel( entity, schema );
				return;

			case 173:
				Loader.readContainer( entity, schema );
				int sel173 = Widgets.readInt( entity );
				schema.flags[ 3 ] = Scene.readByte( entity );
				if ( sel173 >= 0 ) {
					Scene.setIndex( sel173, false, schema );
				}
				return;

			case 195:
				schema.refs[2] = null;
				readFrame( entity, schema );
				schema.refs[3] = ( Node ) Loader.readValue( ( byte ) 37, true, false, entity );
				schema.values[ 0 ] = Widgets.readInt( entity );
				selectPage( schema.values[ 0 ], schema );
				return;

			case 207:
					readFrame( entity, schema );
				return;

			case 222:
				Loader.readContainer( entity, schema );
				return;

			case 227:
				Widgets.readSpriteHeader( entity, schema );
				schema.refs[6] = null;
				schema.refs[6] = ( DataBuffer ) Loader.readValue( ( byte ) 35, false, false, entity );
				schema.values[ 0 ] = Scene.lengthOf( ( ( DataBuffer ) schema.refs[6] ).buffer );
				schema.refs[3] = ( Node ) Loader.readValue( ( byte ) 36, false, false, entity );
				schema.flags[ 0 ] = Scene.readByte( entity );
				int image_count = Loader.getSelected( entity );
				if ( image_count > 1 ) {
					Node[] images = new Node[image_count];
					schema.refs[4] = images;
					images[0] = (Node) schema.refs[3];
					for ( int fci = 1; fci < image_count; fci++ ) {
						images[fci] = ( Node ) Loader.readValue( ( byte ) 36, false, false, entity );
					}

					initFrames(schema);
				}
				schema.levelCode = ( short ) ( isFlagSet( entity )? 1: 0 );
				if ( schema.levelCode != 0 ) {
					Widgets.copyBuffer( schema );
				}
				image_count = Loader.getSelected( entity );
				schema.index = ( short ) ( isFlagSet( entity )? 1: 0 );
				Widgets.breakLines( schema );
				return;

			default:
				Loader.readBaseFields( entity, schema );
				return;
		}
	}

	public static final void reattach( final Node entity, final Node schema ) {
		if ( ( Node ) schema.refs[2] != ( Node ) schema.refs[3] ) {
			Loader.unlinkNode( entity, schema );
			attachNode( entity, schema );
		}
	}

	public static final void attachContent( final Node entity, final Node schema ) {
		switch ( schema.extra ) {

            case 15:
            case 34:
                break;

			case 2:
				Scene.addChild( entity, ( Node ) schema.refs[2] );
				Scene.onAttached( schema );
				return;

			case 64:
				Scene.addChild( entity, ( Node ) schema.refs[2] );
				initLayout( schema );
				return;

			case 83:
				Scene.addChild( entity, ( Node ) schema.refs[2] );
				Loader.setMode( false, schema );
				schema.values[ 0 ] = 0;
				updateSelection( schema );
				return;

			case 48:
				Scene.addChild( entity, ( Node ) schema.refs[2] );
				Widgets.setEnabled( false, (Node)schema.refs[2] );
				Widgets.setEnabled( false, (Node)schema.refs[6] );
				Widgets.setEnabled( false, (Node)schema.refs[5] );
				return;

			case 124:
			case 98:
				Scene.addChild( entity, ( Node ) schema.refs[2] );
				Scene.addChild( entity, ( Node ) schema.refs[2] );
				schema.values[ 0 ] = 0;
				Node tmpc124 = (Node)schema.refs[4];
				Widgets.setPosition( ( short ) 0, (short)( 320 - Widgets.getHealth( (Node)schema.refs[4] ) - 20 ), tmpc124 );
				return;

			case 149:
			case 111:
				Loader.attachComposite( entity, schema );
				for ( int i = 0; i < 4; i++ ) {
					Scene.addChild( (Node)schema.refs[12], ( ( Node[ ] )( schema.refs[25] ) )[i] );
					Widgets.setEnabled( false, ( ( Node[ ] )( ( schema.refs[25] ) ) )[i] );
				}
				Widgets.setEnabled( false, schema );
				return;

			case 143:
				Scene.addChild( entity, ( Node ) schema.refs[2] );
				schema.refs[9] = (Node)new Node( 101 );
				Widgets.setPosition( ( short ) 0, Loader.getAnchor( (Node)schema.refs[2] ), ( Node ) schema.refs[9] );
				Widgets.setSize( ( short ) 240, Widgets.getHealth( (Node)schema.refs[2] ), ( Node ) schema.refs[9] );
				Scene.addChild( entity, ( Node ) schema.refs[9] );
				Widgets.setEnabled( true, (Node)schema.refs[9] );
				schema.limit = ( short ) ( Widgets.getDepth( (Node)schema.refs[10] ) - Widgets.getDepth( (Node)schema.refs[2] ) );
				schema.phase = 0;
				if ( (Node)schema.refs[11] != null ) {
					short tmpx1 = ( short ) ( schema.stateCode + Widgets.getDepth( (Node)schema.refs[11] ) / 2 );
					if ( Widgets.getDepth( (Node)schema.refs[10] ) <= Widgets.getDepth( (Node)schema.refs[2] ) )
						tmpx1 = ( short ) ( ( schema.stateCode + schema.counter ) / 2 + Widgets.getDepth( (Node)schema.refs[11] ) / 2 );
					Widgets.setPosition( tmpx1, ( short ) ( Widgets.getHealth( (Node)schema.refs[2] ) - Widgets.getHealth( (Node)schema.refs[11] ) ), (Node) schema.refs[11] );
				}
				Loader.registerItem( schema );
				Scene.addChild( (Node)schema.refs[2], ( Node ) schema.refs[12] );
				Widgets.setPosition( ( short ) 5, ( short ) ( Widgets.getHealth( (Node)schema.refs[10] ) - ( Widgets.getHealth( (Node)schema.refs[12] ) - 15 + 1 ) )
						, ( Node ) schema.refs[12] );
				Scene.addChild( (Node)schema.refs[2], ( Node ) schema.refs[13] );
				Widgets.setPosition( ( short ) ( Widgets.getDepth( (Node)schema.refs[2] ) - Widgets.getDepth( (Node)schema.refs[13] ) - 5 ), ( short ) ( Widgets.getHealth( (Node)schema.refs[10] ) - ( Widgets.getHealth( (Node)schema.refs[13] ) - 15 + 1 ) ), ( Node ) schema.refs[13] );
				attachContent((Node)schema.refs[2], (Node)schema.refs[4]);
				Widgets.linkChild( (Node)schema.refs[2], 1, ( Node ) schema.refs[5] );
				return;

			case 146:
				Widgets.linkChild( entity, 0, ( Node ) schema.refs[3] );
				Scene.addChild( entity, ( Node ) schema.refs[2] );
				Widgets.setEnabled( false, (Node) schema.refs[2] );
				schema.refs[4] = (Node) schema.refs[2];
				return;

			case 147:
				Loader.attachComposite( entity, schema );
				return;

			case 228:
				Scene.addChild( entity, (Node)schema.refs[2] );
				( ( Node ) schema.refs[2] ).levelCode = ( short ) 1;
				if ( schema.values[ 2 ] != 0 )
					Scene.addChild( entity, (Node)schema.refs[21] );
				schema.phase = 1;
				Scene.setIndex( ( int ) schema.values[ 0 ], false, ( Node ) schema.refs[6] );
				Scene.setIndex( ( int ) schema.values[ 1 ], false, ( Node ) schema.refs[7] );
				Scene.addChild( (Node)schema.refs[21], ( Node ) schema.refs[11] );
				Scene.addChild( (Node)schema.refs[21], ( Node ) schema.refs[12] );
				Loader.updateState(false, schema);
				Scene.addChild( entity, ( Node ) schema.refs[20] );
				Widgets.setEnabled( false, (Node)schema.refs[19] );
				Widgets.setEnabled( false, (Node)schema.refs[9] );
				return;

			case 167:
				Widgets.setPosition( ( short ) 0, ( short ) 40, ( Node ) schema.refs[2] );
				Widgets.setSize( ( short ) 240, ( short ) 200, ( Node ) schema.refs[2] );

				Node params = (Node) Widgets.readSlot( 5, (Node) ( ( Node ) schema.refs[1] ).refs[0] );
				Node tmpi = Scene.getFirstChild( params );
				Scene.addChild( tmpi, (Node)schema.refs[11] );
				Widgets.setSize( Widgets.getDepth( tmpi ), Widgets.getHealth( tmpi ), ( Node ) schema.refs[11] );

				Loader.attachComposite( entity, schema );
				Scene.addChild( (Node)schema.refs[2], ( Node ) schema.refs[29] );
				Widgets.setEnabled( false, (Node)schema.refs[29] );

				schema.refs[21] = new Node( 207 );

				Scene.addChild( (Node)schema.refs[28], (Node)schema.refs[21] );
				Scene.setColor( Widgets.makeColor( 0, 0, 0 ), ( Node ) schema.refs[18] );
				Widgets.setEnabled( false, (Node)schema.refs[20] );
				return;

			default:
				Scene.addChild( entity, ( Node ) schema.refs[2] );
				return;
		}
	}

	public static final void replacePlaceholder( final DataBuffer entity, final int schema ) {
		DataBuffer link = new DataBuffer( Scene.loadText( ( short ) 179 ) );
		replaceRange( Widgets.indexOfSequence( link, entity ), getText( 67 + schema ), Scene.lengthOf( link.buffer ), entity );
	}

	public static final boolean onKey( final int entity, final Node schema ) {
		boolean consumed = false;
		do {
			switch ( schema.extra ) {
			    case 18:
                case 37:
                case 86:
                case 221:
                    return Scene.handleKey( entity, schema );
                    
				case 131:
					consumed = false;
					if ( ( ( Node ) ( schema.refs[15] ) ).flags[ 2 ] == 0 ) {
						if ( ( ( Node ) schema.refs[ 10 ] ).phase == 0 ) {
							switch ( entity ) {
								case 1:
									Widgets.checkOption( 0, ( Node ) ( schema.refs[15] ) );
									consumed = true;
									break;
								case 2:
									Widgets.checkOption( 1, ( Node ) ( schema.refs[15] ) );
									consumed = true;
									break;
								case 3:
									Widgets.checkOption( 2, ( Node ) ( schema.refs[15] ) );
									consumed = true;
									break;
								case 4:
									Widgets.checkOption( 3, ( Node ) ( schema.refs[15] ) );
									consumed = true;
									break;
							}
						}
					}
					if ( !consumed ) {
						if ( ( schema.values[ 5 ] == 1 ) && ( ( ( Node ) schema.refs[ 10 ] ).phase == 0 ) ) {
							consumed = onKey( entity, ( Node ) ( schema.refs[15] ) );
						}
					}
					if ( !consumed ) {
						consumed = Scene.handleKey( entity, schema );
					}
					return consumed;
				case 193:
					if ( ( ( Node ) schema.refs[ 19 ] ).values[ 1 ] == 3 ) {
						consumed = false;
						if ( ( ( ( Node ) schema.refs[ 10 ] ).phase != 0 ) && onKey( entity, ( Node ) schema.refs[ 10 ] ) ) {
							consumed = true;
						}
						if ( !consumed ) {
							consumed = onKey( entity, ( Node ) schema.refs[ 19 ] );
						}
						if ( !consumed ) {
							consumed = onKey( entity, ( Node ) schema.refs[ 11 ] );
						}
					}
					if ( !consumed ) {
						consumed = Scene.handleKey( entity, schema );
					}
					return consumed;
				case 146:
					consumed = false;
					if ( schema.phase != 0 ) {
						// only keys 1, 2, 5 and 6 are passed on; any other key is swallowed
						if ( entity != 1 && entity != 2 && entity != 5 && entity != 6 ) {
							consumed = true;
						} else {
							consumed = forwardKey( ( Node ) schema.refs[ 2 ], -119, entity, ( Node ) schema.refs[ 4 ] );
						}
					}
					return consumed;
				case 161:
				case 144:
					if ( ( ( ( Node ) schema.refs[ 10 ] ).phase != 0 ) && onKey( entity, ( Node ) ( schema.refs[ 10 ] ) ) ) {
						return true;
					}
					return false;
				case 166:
					consumed = false;
					if ( ( ( Node ) ( schema.refs[14] ) ).flags[ 2 ] == 0 ) {
						if ( ( ( Node ) schema.refs[ 10 ] ).phase == 0 ) {
							switch ( entity ) {
								case 1:
									Widgets.checkOption( 0, ( Node ) schema.refs[14] );
									consumed = true;
									break;
								case 2:
									Widgets.checkOption( 1, ( Node ) schema.refs[14] );
									consumed = true;
									break;
								case 3:
									Widgets.checkOption( 2, ( Node ) schema.refs[14] );
									consumed = true;
									break;
								case 4:
									Widgets.checkOption( 3, ( Node ) schema.refs[14] );
									consumed = true;
									break;
							}
						}
					}
					if ( !consumed ) {
						consumed = onKey( entity, ( Node ) ( schema.refs[10] ) );
					}
					if ( !consumed ) {
						consumed = onKey( entity, ( Node ) ( schema.refs[14] ) );
					}
					if ( consumed ) {
						Loader.resolveNode( schema );
					}
					if ( !consumed ) {
						consumed = Scene.handleKey( entity, schema );
					}
					return consumed;
				case 177:
				case 39:
					return onKey( entity, ( Node ) schema.refs[ 15 ] );
				case 47:
					return onKey( entity, ( Node ) schema.refs[ 6 ] );
				case 175:
					if ( ( ( Node ) schema.refs[ 0 ] ).phase == 0 ) {
						switch ( entity ) {
							case 1:
								Widgets.checkOption( 0, ( ( Node ) schema.refs[ 6 ] ) );
								onOptionChanged( schema );
								return true;
							case 2:
								Widgets.checkOption( 1, ( ( Node ) schema.refs[ 6 ] ) );
								onOptionChanged( schema );
								return true;
							case 3:
								Widgets.checkOption( 2, ( ( Node ) schema.refs[ 6 ] ) );
								onOptionChanged( schema );
								return true;
							case 4:
								Widgets.checkOption( 3, ( ( Node ) schema.refs[ 6 ] ) );
								onOptionChanged( schema );
								return true;
						}
					}
					return false;
				case 104:
					return onKey( entity, ( Node ) schema.refs[ 5 ] );
				case 149:
				case 111:
					if ( schema.flags[ 2 ] != 0 ) {
						switch ( entity ) {
							case 1:
								Scene.stepVertical( false, ( ( Node[] ) schema.refs[ 16 ] )[ schema.values[ 2 ] ] );
								Loader.refreshCell( schema.values[ 2 ], schema );
								return true;
							case 2:
								Scene.stepVertical( true, ( ( Node[] ) schema.refs[ 16 ] )[ schema.values[ 2 ] ] );
								Loader.refreshCell( schema.values[ 2 ], schema );
								return true;
							case 3:
								Widgets.stepHorizontal( 1, ( ( Node[] ) schema.refs[ 16 ] )[ schema.values[ 2 ] ] );
								Loader.refreshCell( schema.values[ 2 ], schema );
								return true;
							case 4:
								Widgets.stepHorizontal( 2, ( ( Node[] ) schema.refs[ 16 ] )[ schema.values[ 2 ] ] );
								Loader.refreshCell( schema.values[ 2 ], schema );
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
	    			switch ( entity ) {
    					case 1:
    					case 2:
	    					boolean foreward = ( ( entity == 2 )? true: false );
	    					if ( ( ( !foreward ) && ( schema.values[ 0 ] == 0 ) ) || ( getCycleMode( schema ) == 2 ) ) {
	    						schema.values[ 0 ] = 0;
	    					}
	    					else if ( ( ( foreward ) && ( schema.values[ 0 ] == 2 ) ) || ( getCycleMode( schema ) == 2 ) ) {
	    						schema.values[ 0 ] = 2;
	    					}
	    					else {
		    					int delta = ( ( foreward )? 1: -1 );
		    					if ( ( foreward ) && ( getCycleMode( schema ) == 1 ) &&
		    						( schema.values[ 0 ] == 1 ) ) {
		    						schema.values[ 0 ] = 1;
		    					}
		    					else {
		    						schema.values[ 0 ] = ( schema.values[ 0 ] + delta ) % 3;
		    					}
		    				}
		    				Scene.refresh( schema );
		    				consumed = true;
		    				break;
	    			}
	    			break;
			}
			return consumed;
		} while ( false );
	}

	private static final void applySelection( final Node schema ) {
		if ( schema.values[ 0 ] != 12 )
			Loader.selectEntry(schema.values[0],(Node)schema.refs[4] );
	}

}
