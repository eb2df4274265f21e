/**
 * Drives every scene except play: sound prompt (0), splash (1), blinking title (2), main menu (3),
 * settings opened from the menu (4) or from pause (5), pause menu (6), instructions (7) and about
 * (8). init, update, paint and keyPressed each switch on the view's current scene index. init
 * fills items with the texts that the painters and key handlers then read. Menus show only
 * items[selected] between two bobbing arrows, while help and about draw a scrolling window of
 * wrapped lines. Choices are made by comparing item text, and settings edits live in the labels
 * until leaving applies them.
 */
public final class MenuScreen implements Screen {

	private GameView view;
	private SaveData saveData;
	private TextRenderer font;
	private TextRenderer altFont;
	private TextRenderer currentFont;
	/**
	 * Counts updates, with a meaning per scene: splash length on scene 1, a 0 to 9 blink cycle on
	 * scene 2, and elsewhere a gate for the animation step.
	 */
	private int frame;

	private String[] items;
	private int selected;

	private int panelWidth;
	private int panelHeight;
	private int panelX;
	private int panelY;
	/**
	 * Lines that fit in the panel; paintList lowers it by one row, and update uses it as the
	 * scroll limit.
	 */
	private int visibleRows;

	private byte arrowX;
	private byte textY;
	/**
	 * Arrow bob in pixels; the four-phase cycle in update steps it to 1, 2, 1 and back to 0.
	 */
	private byte bobOffset;
	private byte phase;

	/**
	 * Held-key flags for help scrolling: handleHelpKey sets them, keyReleased clears them, and
	 * update reads them.
	 */
	private boolean upPressed;
	private boolean downPressed;

	public MenuScreen(GameView view, SaveData saveData) {
		frame = 0;
		panelWidth = 108;
		panelHeight = 103;
		panelX = 10;
		panelY = 5;
		this.view = view;
		this.saveData = saveData;
		font = new TextRenderer((short) 2, SaveData.SMALL_WIDTHS, (byte) 11, SaveData.CAPS_ALPHABET);
		font.setSpacing(1);
		altFont = new TextRenderer((short) 11, SaveData.SMALL_WIDTHS, (byte) 10, SaveData.CAPS_ALPHABET);
		altFont.setSpacing(1);
		visibleRows = panelHeight / (font.getGlyphHeight() + 1);
		arrowX = 59;
		textY = 25;
		currentFont = font;
		// Loading first lets applyQuality set the frame time from the stored quality.
		saveData.load();
		applyQuality();
	}

	public final void init() {
		switch (this.view.getSceneIndex()) {
		case 2: // '\002'
			SoundManager.playSong(0, true);
			return;

		case 3: // '\003'
			// UNLOADED comes from BACK TO TITLE in the pause menu, which keeps the game's scene,
			// so only then is RESUME GAME offered.
			if (view.getState() == GameView.UNLOADED) {
				items = new String[] { "RESUME GAME", "NEW GAME", "LOAD GAME", "SETTINGS", "INSTRUCTIONS", "ABOUT" };
				return;
			} else {
				items = new String[] { "NEW GAME", "LOAD GAME", "SETTINGS", "INSTRUCTIONS", "ABOUT" };
				return;
			}

		case 4: // '\004'
		case 5: // '\005'
			// Labels are built from the live settings; handleSettingsKey tests only for a trailing
			// " OFF", so any other ending counts as on.
			items = new String[3];
			items[0] = "QUALITY";
			switch (saveData.quality) {
			case 0: // '\0'
				items[0] = new StringBuffer().append(items[0]).append(" HIGH").toString();
				break;
			case 1: // '\001'
				items[0] = new StringBuffer().append(items[0]).append(" NORMAL").toString();
				break;
			case 2: // '\002'
				items[0] = new StringBuffer().append(items[0]).append("").toString();
				break;
			}
			items[1] = "SOUND";
			if (SoundManager.isMusicOn()) {
				items[1] = new StringBuffer().append(items[1]).append("").toString();
			} else {
				items[1] = new StringBuffer().append(items[1]).append(" OFF").toString();
			}
			items[2] = "VIBRATION";
			if (SoundManager.isVibrationOn()) {
				items[2] = new StringBuffer().append(items[2]).append("").toString();
			} else {
				items[2] = new StringBuffer().append(items[2]).append(" OFF").toString();
			}
			return;

		case 6: // '\006'
			items = new String[] { "SAVE GAME", "RESUME GAME", "SETTINGS", "BACK TO TITLE" };
			return;

		case 7: // '\007'
			// Wraps the text to 93 pixels (panel width less 15), giving the lines that paintList
			// scrolls.
			items = GameView.textFont.wrap("As a beginner in city planning,  you need to fulfill the goals in each stage. Browse the menu and construct entertainment, shopping and dining properties strategically to satisfy the citizens. Select an area for construction with the cursor. You will receive a monthly report on town's rating in finance, population, hygiene, and security.\n\n2/ Up: Move cursor up\n8/ Down: Move cursor down\n4/ Left: Move cursor to the left\n6/ Right: Move cursor to the right\n5/ Fire: Confirm\n0: Cancel\n\nShortcuts:\n0: Speed Menu\n*: Report\n7: Information\n\n\nRight Soft Key: Pause Menu\nLeft Soft Key: Back to Title"
					.toCharArray(), panelWidth - 15);
			return;

		case 8: // '\b'
			items = GameView
					.textFont
					.wrap(
							"ACMESOFT\nSIM TOWN\nV. 1.0.0\nPROGRAM BY ACMESOFT.\n[C] ACMESOFT 2005.\nALL RIGHTS RESERVED."
									.toCharArray(), panelWidth - 15);
			break;
		}
	}

	public final void hide() {
		view.getRenderer().unloadAll();
	}

	public final void stopSound() {
		SoundManager.stopAll();
	}

	public final void playMusic() {
		if (view.getSceneIndex() == 6 || view.getSceneIndex() == 5) {
			return;
		} else {
			SoundManager.playSong(0, true);
			return;
		}
	}

	public final void update() {
		switch (view.getSceneIndex()) {
		// The splash lasts 21 updates: frame first exceeds 20 on the 21st call, which then moves
		// to the title.
		case 1: // '\001'
			frame++;
			if (frame <= 20) {
				return;
			}
			view.setScreen((byte) 2);
			return;

		case 7: // '\007'
		case 8: // '\b'
			// frame is 0 after each step, so the product is 0 on the first call and frameMillis on
			// the second; with 60, 90 or 100 the step runs every second update.
			if (saveData.frameMillis * frame++ > 20) {
				if (upPressed && selected > 0) {
					selected--;
				}
				// Stops once the last line reaches the bottom row; with 20 lines and 8 rows,
				// selected tops out at 12.
				if (downPressed && selected < items.length - visibleRows) {
					selected++;
				}
				frame = 0;
			} else {
				return;
			}
			break;

		case 2: // '\002'
			// Cycles 0 to 9; paintPressAny shows the prompt while frame is at most 6, so it is
			// visible 7 updates out of 10.
			frame++;
			frame %= 10;
			return;

		default:
			if (saveData.frameMillis * frame++ > 20)
				frame = 0;
			else
				return;
			break;
		}
		// Cycle the highlight font and the bobbing of the arrows
		switch (phase) {
		case 0: // '\0'
			currentFont = font;
			// fall through

		case 1: // '\001'
			bobOffset++;
			break;

		case 2: // '\002'
			currentFont = altFont;
			// fall through

		case 3: // '\003'
			bobOffset--;
			break;

		default:
			break;
		}
		if (phase == 3) {
			phase = 0;
			return;
		} else {
			phase++;
			return;
		}
	}

	public final void paint(Renderer renderer) {
		switch (view.getSceneIndex()) {
		case 0: // '\0'
			paintSoundPrompt(renderer);
			return;

		case 1: // '\001'
			paintSplash(renderer);
			return;

		case 2: // '\002'
			paintPressAny(renderer);
			return;

		case 3: // '\003'
			paintMenu(renderer);
			return;

		case 4: // '\004'
			paintSettings(renderer);
			return;

		case 5: // '\005'
		case 6: // '\006'
			paintPaused(renderer);
			return;

		case 7: // '\007'
			paintHelp(renderer);
			return;

		case 8: // '\b'
			paintAbout(renderer);
			return;
		}
	}

	private void paintSoundPrompt(Renderer g) {
		g.setColor(0xffffff);
		g.fillRect(0, 0, 128, 128);
		// Shift binds looser than subtraction, so this is (128 - glyph height) / 2, centring the
		// line on the 128-pixel screen.
		font.drawAligned(g, 64, 128 - font.getGlyphHeight() >> 1, "ENABLE SOUND?", (byte) 1);
		paintSoftKeys(g, font, "YES", "");
	}

	private void paintSplash(Renderer renderer) {
		renderer.setColorRgb(255, 255, 255);
		renderer.fillRect(0, 0, 128, 128);
		renderer.drawImage(0, 128 - renderer.getImageWidth(0) >> 1, 128 - renderer.getImageHeight(0) >> 1);
	}

	private void paintPressAny(Renderer renderer) {
		renderer.drawImage(1, 0, 0);
		if (frame > 6) {
			return;
		} else {
			font.drawAligned(renderer, 64, textY, "PRESS ANY KEY", (byte) 1);
			return;
		}
	}

	private void paintArrows(Renderer renderer) {
		if (selected != 0) {
			// Image 25 is clipped to a 9×5 window. Shifting it left by 9 shows its second 9-pixel
			// column, while the down arrow shows the first. Each arrow moves away from the text as
			// bobOffset grows and is hidden at its end of the list.
			renderer.drawClipped(25, arrowX, (textY - 5) - 10 - bobOffset, 9, 5, -9, 0);
		}
		if (selected != items.length - 1) {
			renderer.drawClipped(25, arrowX, textY + font.getGlyphHeight() + 10 + bobOffset, 9, 5, 0, 0);
		}
	}

	private void paintMenu(Renderer renderer) {
		renderer.drawImage(1, 0, 0);
		// currentFont alternates with altFont as the animation runs, so the main menu's item
		// pulses; settings keeps the plain font.
		currentFont.drawAligned(renderer, 64, textY, items[selected], (byte) 1);
		paintArrows(renderer);
		paintSoftKeys(renderer, font, "SELECT", "EXIT");
	}

	private void paintSettings(Renderer renderer) {
		renderer.drawImage(1, 0, 0);
		font.drawAligned(renderer, 64, textY, items[selected], (byte) 1);
		paintArrows(renderer);
		paintSoftKeys(renderer, font, "SELECT", "CONFIRM");
	}

	private void paintPaused(Renderer renderer) {
		// Full-screen panel with a 15-pixel header band that holds the centred title.
		paintPanel(renderer, 0, 0, 127, 127, 15);
		font.drawAligned(renderer, 64, (15 - font.getGlyphHeight()) / 2, "PAUSED", (byte) 1);
		if (view.getSceneIndex() == 4) {
			renderer.drawImage(1, 0, 0);
		}
		int itemY = (128 - font.getGlyphHeight()) / 2;
		font.drawAligned(renderer, 64, itemY, items[selected], (byte) 1);

		if (selected != 0) {
			renderer.drawClipped(25, arrowX, (itemY - 5) - 5 - bobOffset, 9, 5, -9, 0);
		}
		if (selected != items.length - 1) {
			renderer.drawClipped(25, arrowX, (itemY + font.getGlyphHeight()) + 5 + bobOffset, 9, 5, 0, 0);
		}

		// Settings opened from pause confirm with the right key; the pause menu shows no right
		// label.
		if (view.getSceneIndex() == 5) {
			paintSoftKeys(renderer, font, "SELECT", "CONFIRM");
		} else {
			paintSoftKeys(renderer, font, "SELECT", null);
		}
	}

	private void paintHelp(Renderer renderer) {
		renderer.drawImage(1, 0, 0);
		paintPanel(renderer, panelX, panelY, panelWidth, panelHeight, 0);
		paintList(renderer, GameView.textFont, panelX, panelY, panelWidth, panelHeight);
		paintSoftKeys(renderer, font, null, "BACK");
	}

	private void paintAbout(Renderer renderer) {
		paintHelp(renderer);
	}

	private void paintList(Renderer renderer, TextRenderer fnt, int x, int y, int width, int height) {
		// One row fewer than fits, computed from the font passed in; update's scroll limit uses
		// this value once a frame is painted.
		visibleRows = panelHeight / (fnt.getGlyphHeight() + 1) - 1;
		// Lines are drawn from selected downward, one glyph height plus 1 apart, inset 4 pixels in
		// the panel.
		for (int i = selected; i < selected + visibleRows && i < items.length; i++)
			fnt.drawString(renderer, panelX + 4, panelY + 4 + (i - selected) * (fnt.getGlyphHeight() + 1), items[i]);

		if (selected != 0) {
			renderer.drawClipped(25, panelX + panelWidth - 10, (panelY + 5) - bobOffset, 9, 5, -9, 0);
		}
		// The down arrow shows while lines remain below and the text is longer than the panel.
		if (selected != items.length - visibleRows && items.length > visibleRows) {
			renderer.drawClipped(25, panelX + panelWidth - 10, (panelY + panelHeight) - 10 + bobOffset, 9, 5, 0, 0);
		}

	}

	static final void paintPanel(Renderer renderer, int x, int y, int width, int height, int headerHeight) {
		// Yellow fill, an orange outline and a black outline one pixel larger make a two-tone
		// frame; the optional header is a darker band underlined at headerHeight.
		renderer.setColorRgb(255, 222, 0);
		renderer.fillRect(x, y, width, height);
		renderer.setColorRgb(255, 119, 0);
		renderer.drawRect(x, y, width, height);
		renderer.setColorRgb(0, 0, 0);
		renderer.drawRect(x, y, width + 1, height + 1);
		if (headerHeight > 0) {
			renderer.setColor(0xffaa01);
			renderer.fillRect(x + 2, y + 2, width - 2, headerHeight - 1);
			renderer.setColor(0xeb6807);
			renderer.drawLine(x + 1, y + headerHeight, (x + width) - 1, y + headerHeight);
		}
	}

	static final void paintSoftKeys(Renderer renderer, TextRenderer font, String left, String right) {
		// Either label may be null to leave that side blank; the right label is anchored at x 126,
		// and both sit one pixel above the bottom.
		if (left != null)
			font.drawString(renderer, 2, 128 - font.getGlyphHeight() - 1, left);
		if (right != null)
			font.drawAligned(renderer, 126, 128 - font.getGlyphHeight() - 1, right, (byte) 2);
	}

	public final void keyReleased(int keyCode) {
		switch (keyCode) {
		// 50 and 56 are the character codes of '2' and '8', listed as up and down in the help
		// text; releasing either stops help scrolling.
		case -59:
		case 50:
			upPressed = false;
			return;

		case -60:
		case 56:
			downPressed = false;
			return;
		}
	}

	public final void keyPressed(int keyCode) {
		switch (view.getSceneIndex()) {
		case 0: // '\0'
			handleSoundPromptKey(keyCode);
			return;

		case 1: // '\001'
			return;

		case 2: // '\002'
			view.setScreen((byte) 3);
			return;

		case 3: // '\003'
			handleMenuKey(keyCode);
			return;

		case 4: // '\004'
		case 5: // '\005'
			handleSettingsKey(keyCode);
			return;

		case 6: // '\006'
			handlePauseKey(keyCode);
			return;

		case 7: // '\007'
		case 8: // '\b'
			handleHelpKey(keyCode);
			return;
		}
	}

	private void handleSoundPromptKey(int keyCode) {
		switch (keyCode) {
		// -4 leaves music off and -1 turns it on; both go on to the splash, and other keys are
		// ignored.
		case -4:
			SoundManager.setMusicOn(false);
			view.setScreen((byte) 1);
			return;

		case -1:
			SoundManager.setMusicOn(true);
			view.setScreen((byte) 1);
			return;
		}
	}

	private void handleMenuKey(int keyCode) {
		switch (keyCode) {
		case -59:
		case 50:
			if (selected > 0)
				selected--;
			return;

		case -60:
		case 56:
			if (selected < items.length - 1)
				selected++;
			break;

		case -26:
		case -1:
		// 53 is the code of '5', listed as confirm in the help text.
		case 53:
			String item = items[selected];
			// RESUME GAME sets LOADED, so setScreen reuses the play scene kept in slot 9. NEW GAME
			// and LOAD GAME build a fresh PlayScreen under state NEW or CONTINUE. Music stops
			// before play in each case.
			if (item.equals("RESUME GAME")) {
				view.setState(GameView.LOADED);
				SoundManager.stopAll();
				view.setScreen((byte) 9);
			} else {
				if (item.equals("NEW GAME")) {
					view.setState(GameView.NEW);
					SoundManager.stopAll();
					view.setScreen((byte) 9);
				} else {
					if (item.equals("LOAD GAME")) {
						SoundManager.stopAll();
						view.setState(GameView.CONTINUE);
						view.setScreen((byte) 9);
					} else {
						if (item.equals("SETTINGS"))
							view.setScreen((byte) 4);
						else if (item.equals("INSTRUCTIONS"))
							view.setScreen((byte) 7);
						else if (item.equals("ABOUT"))
							view.setScreen((byte) 8);
					}
				}
			}
			break;
		case -4:
			view.stop();
			break;
		}
	}

	private void handleSettingsKey(int keyCode) {
		switch (keyCode) {
		case -59:
		case 50:
			if (selected > 0)
				selected--;
			return;

		case -60:
		case 56:
			if (selected < items.length - 1)
				selected++;
			break;

		case -26:
		case -1:
		case 53:
			// Quality cycles 0, 1, 2 and back to 0 and is saved at once, but its frame timing
			// takes effect only on leaving, through applyQuality.
			if (selected == 0) {
				items[0] = "QUALITY";
				switch (saveData.quality) {
				case 0: // '\0'
					saveData.quality = 1;
					items[0] = new StringBuffer().append(items[0]).append(" NORMAL").toString();
					break;
				case 1: // '\001'
					saveData.quality = 2;
					items[0] = new StringBuffer().append(items[0]).append("").toString();
					break;
				case 2: // '\002'
					saveData.quality = 0;
					items[0] = new StringBuffer().append(items[0]).append(" HIGH").toString();
					break;
				}
				saveData.save();
			} else if (selected == 1) {
				// Sound and vibration only flip their labels here; SoundManager is updated on
				// leaving.
				if (items[1].endsWith(" OFF")) {
					items[1] = "SOUND ON";
				} else {
					items[1] = "SOUND OFF";
				}
			} else if (selected == 2) {
				if (items[2].endsWith(" OFF")) {
					items[2] = "VIBRATION ON";
					SoundManager.vibrate();
				} else {
					items[2] = "VIBRATION OFF";
				}
			}
			break;

		case -4:
			// Leaving applies the labels, calling each setter only when the label differs from the
			// current setting. For example, music off with the label SOUND ON calls
			// setMusicOn(true).
			applyQuality();
			boolean musicWasOn = SoundManager.isMusicOn();
			if (!musicWasOn && !items[1].endsWith(" OFF")) {
				SoundManager.setMusicOn(true);
			} else if (musicWasOn && items[1].endsWith(" OFF")) {
				SoundManager.setMusicOn(false);
			}
			boolean vibrationWasOn = SoundManager.isVibrationOn();
			if (!vibrationWasOn && !items[2].endsWith(" OFF")) {
				SoundManager.setVibrationOn(true);
			} else if (vibrationWasOn && items[2].endsWith(" OFF")) {
				SoundManager.setVibrationOn(false);
			}
			switch (view.getSceneIndex()) {
			case 4: // '\004'
				// setMusicOn does not start playback, so sound turned on here restarts the title
				// song before returning to the menu.
				if (!musicWasOn && !items[1].endsWith(" OFF")) {
					SoundManager.playSong(0, true);
				}
				view.setScreen((byte) 3);
				break;

			case 5: // '\005'
				view.setScreen((byte) 6);
				break;
			}
			break;
		}
	}

	private void handlePauseKey(int keyCode) {
		switch (keyCode) {
		case -26:
		case -1:
		case 53:
			String item = items[selected];
			if (item.equals("RESUME GAME")) {
				view.setState(GameView.LOADED);
				SoundManager.stopAll();
				view.setScreen((byte) 9);
			} else if (item.equals("SAVE GAME")) {
				view.setState((byte) 4);
				SoundManager.stopAll();
				view.setScreen((byte) 9);
			} else if (item.equals("SETTINGS"))
				view.setScreen((byte) 5);
			else if (item.equals("BACK TO TITLE")) {
				// UNLOADED keeps the pause scene being left and makes the main menu offer RESUME
				// GAME.
				view.setState(GameView.UNLOADED);
				SoundManager.playSong(0, true);
				view.setScreen((byte) 3);
			}
			return;

		case -59:
		case 50:
			if (selected > 0)
				selected--;
			break;

		case -60:
		case 56:
			if (selected < items.length - 1)
				selected++;
			break;
		}
	}

	private void handleHelpKey(int keyCode) {
		switch (keyCode) {
		case -59:
		case 50:
			upPressed = true;
			break;

		case -60:
		case 56:
			downPressed = true;
			break;

		case -4:
			view.setScreen((byte) 3);
			break;
		}
		// Runs update at once, so a press can scroll without waiting; update's gate may still hold
		// it back.
		update();
	}

	private void applyQuality() {
		// Sets the frame time used by the update gates: quality 0 gives 60, 1 gives 90, and 2
		// gives 100, with 1 passed to setExtraUpdates.
		switch (saveData.quality) {
		case 0: // '\0'
			saveData.frameMillis = 60;
			view.setFrameMillis(saveData.frameMillis);
			view.setExtraUpdates(0);
			return;

		case 1: // '\001'
			saveData.frameMillis = 90;
			view.setFrameMillis(saveData.frameMillis);
			view.setExtraUpdates(0);
			return;

		case 2: // '\002'
			saveData.frameMillis = 100;
			view.setFrameMillis(saveData.frameMillis);
			view.setExtraUpdates(1);
			break;
		}
	}

}
