/*
 * Seeds and upgrades the bundled catalogue of sound buttons in the local database. update reads
 * the stored content version and runs, in order, every step from that version up to VERSION.
 * Before each step it calls setInsertInVersion with the version that step produces. createContent
 * builds the base categories and buttons, and each updateToVn adds buttons to categories it looks
 * up by their localized name. Every button goes through the overridden addButton, which picks a
 * random image. A step that throws is logged and rethrown, so no later step runs.
 */
package com.selronex.bseries.service;

import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.misatia.bcommons.model.Category;
import com.misatia.bcommons.service.DbContentUpdater;
import com.j256.ormlite.support.ConnectionSource;
import com.selronex.bseries.R;

import java.sql.SQLException;
import java.util.Random;

public class BotoneraDbContentUpdater extends DbContentUpdater {

	/**
	 * Highest content version these steps produce, returned by getDbContentVersion. A new
	 * updateToVn step needs a matching case in update and a higher value here.
	 */
	private static final int VERSION = 5; 
	
	/**
	 * Shared by every addButton call in a run, so each button's image is drawn independently from
	 * the same generator.
	 */
	private Random random = new Random();

	/**
	 * Only oldVersion picks the entry case; newVersion is not read. Example: oldVersion 2 enters
	 * at case 2 and falls through to run the V3, V4 and V5 steps in that order. oldVersion 5 or
	 * higher matches no case, so nothing changes.
	 */
	@Override
	protected void update(SQLiteDatabase db, ConnectionSource connectionSource,
			int oldVersion, int newVersion) throws SQLException {
		
		// Each case falls through so every later update is applied in order
		switch (oldVersion) {
			// Version 0 means no content yet, so the full base catalogue is created here before
			// any incremental step.
			case 0: {
				try {
					// Called with the version this step produces, before the step's inserts run.
					setInsertInVersion(1);
					createContent(db, connectionSource);
				} catch (SQLException e) {
					// Rethrowing stops the fall-through, so later steps never run on top of a
					// partial step and the failure reaches the caller.
					Log.e(BotoneraDbContentUpdater.class.getName(), "Error updating DB content", e);
					throw e;
				}
			}
			case 1: {
				try {
					setInsertInVersion(2);
					updateToV2();
				} catch (SQLException e) {
					Log.e(BotoneraDbContentUpdater.class.getName(), "Error updating DB content", e);
					throw e;
				}
			}
			case 2: { 
				try {
					setInsertInVersion(3);
					updateToV3();
				} catch (SQLException e) {
					Log.e(BotoneraDbContentUpdater.class.getName(), "Error updating DB content", e);
					throw e;
				}
			}
			case 3: {
				try {
					setInsertInVersion(4);
					updateToV4();
				} catch (SQLException e) {
					Log.e(BotoneraDbContentUpdater.class.getName(), "Error updating DB content", e);
					throw e;
				}
			}
			case 4: {
				try {
					setInsertInVersion(5);
					updateToV5();
				} catch (SQLException e) {
					Log.e(BotoneraDbContentUpdater.class.getName(), "Error updating DB content", e);
					throw e;
				}
			}
		}
	}
	
	/**
	 * Adds cartoon and series/movies buttons to categories that are looked up by name, not created
	 * here.
	 */
	private void updateToV5() throws SQLException {
		findCategoryByName(R.string.category_comedy);
		Category cSeriesMovies = findCategoryByName(R.string.category_series_movies);
		Category cCartoon = findCategoryByName(R.string.category_cartoon);

		addButton(R.string.button_series_teenagemutantninjaturtles_intro, R.raw.series_teenagemutantninjaturtles_intro, cCartoon);
		addButton(R.string.button_movies_minions_elo, R.raw.movies_minions_elo, cCartoon);
		addButton(R.string.button_movies_monsterinc_boo_mickewazowsky, R.raw.movies_monsterinc_boo_mickewazowsky, cCartoon);
		addButton(R.string.button_movies_minions_banana, R.raw.movies_minions_banana, cCartoon);
		addButton(R.string.button_movies_harry_potter_expecto_patronum, R.raw.movies_harry_potter_expecto_patronum, cSeriesMovies);
		addButton(R.string.button_movies_star_wars_main_theme, R.raw.movies_star_wars_main_theme, cSeriesMovies);
	}

	/**
	 * Adds comedy and series/movies buttons to categories found by their localized names.
	 */
	private void updateToV4() throws SQLException {
		Category cComedy = findCategoryByName(R.string.category_comedy);
		Category cSeriesMovies = findCategoryByName(R.string.category_series_movies);
		
		addButton(R.string.button_series_diffstrokes_whatchutalkinboutwillis, R.raw.series_diffstrokes_whatchutalkinboutwillis, cComedy);
		addButton(R.string.button_series_differentstrokes_intro, R.raw.series_differentstrokes_intro, cComedy);
		addButton(R.string.button_movies_indy_intro, R.raw.movies_indy_intro, cSeriesMovies);
		addButton(R.string.button_movies_misionimposible, R.raw.movies_misionimposible, cSeriesMovies);
	}

	/**
	 * Adds comedy and cartoon buttons to categories that createContent made in the base catalogue.
	 */
	private void updateToV3() throws SQLException {
		Category cComedy = findCategoryByName(R.string.category_comedy);
		Category cCartoon = findCategoryByName(R.string.category_cartoon);
		
		addButton(R.string.button_series_icarly_intro, R.raw.series_icarly_intro, cComedy);
		addButton(R.string.button_series_bigtimerush_intro, R.raw.series_bigtimerush_intro, cComedy);
		addButton(R.string.button_movies_minions_papoy, R.raw.movies_minions_papoy, cCartoon);
		addButton(R.string.button_movies_minions_bido, R.raw.movies_minions_bido, cCartoon);
		addButton(R.string.button_movies_despicableme_banana, R.raw.movies_despicableme_banana, cCartoon);
		addButton(R.string.button_movies_minions_laugh, R.raw.movies_minions_laugh, cCartoon);
	}

	/**
	 * Adds every button of this step to the series/movies category looked up by its localized
	 * name.
	 */
	private void updateToV2() throws SQLException {
		Category cSeriesMovies = findCategoryByName(R.string.category_series_movies);

		addButton(R.string.button_movies_jack_sparrow, R.raw.movies_jack_sparrow, cSeriesMovies);
		addButton(R.string.button_movies_scary_movie_wazap, R.raw.movies_wazaaa, cSeriesMovies);
		addButton(R.string.button_movies_pink_panther, R.raw.movies_pink_panther, cSeriesMovies);
		addButton(R.string.button_series_hi_sweetie, R.raw.series_hi_sweetie, cSeriesMovies);
		addButton(R.string.button_series_dukes_of_hazzard_horn, R.raw.series_dofh_horn, cSeriesMovies);
	}

	/**
	 * Chooses the button image at random from buttonImages and passes it to the superclass's
	 * four-argument addButton. nextInt(length) gives an index from 0 to length - 1; with four
	 * images, the indices 0 to 3 are all possible. An empty array makes nextInt throw
	 * IllegalArgumentException. The same title can get a different image on another install.
	 */
	@Override
	protected void addButton(int titleResourceId, int soundResourceId, Category category) throws SQLException {
		super.addButton(titleResourceId, soundResourceId, buttonImages[random.nextInt(buttonImages.length)], category);
	}

	/**
	 * Builds the base catalogue: five categories named from string resources, then the buttons
	 * that belong to them.
	 */
	private void createContent(SQLiteDatabase db, ConnectionSource connectionSource) throws SQLException {
		Category cCartoon = new Category(getContext().getString(R.string.category_cartoon));
		Category cMusical = new Category(getContext().getString(R.string.category_musical));
		Category cFantasy = new Category(getContext().getString(R.string.category_fantasy));
		Category cComedy = new Category(getContext().getString(R.string.category_comedy));
		Category cDrama = new Category(getContext().getString(R.string.category_drama));

		// Each category is stored before any addButton call that uses it, so every button points
		// to a category that already exists in the database.
		getCategoryDao().create(cCartoon);
		getCategoryDao().create(cMusical);
		getCategoryDao().create(cFantasy);
		getCategoryDao().create(cComedy);
		getCategoryDao().create(cDrama);

		// Buttons are added in this listed order. Each gets its own random image.
		addButton(R.string.button_series_bart_ahja, R.raw.series_bart_simpson_haha, cCartoon);
		addButton(R.string.button_series_bart_buttman, R.raw.series_bart_simpson_buttman, cCartoon);
		addButton(R.string.button_series_bart_cool, R.raw.series_bart_simpson_cool, cCartoon);
		addButton(R.string.button_series_laugh_bart_1, R.raw.series_bart_simpson_laugh, cCartoon);
		addButton(R.string.button_series_bob_esponja, R.raw.series_bob_esponja, cCartoon);
		addButton(R.string.button_series_hemanintro, R.raw.series_heman, cCartoon);
		addButton(R.string.button_burns_excelent, R.raw.series_mr_burns_excellent_sound_effect, cCartoon);
		addButton(R.string.button_series_perrytheplatypus_growl, R.raw.series_perrytheplatypus_growl, cCartoon);
		addButton(R.string.button_series_powerrangers_bipper, R.raw.series_powerrangers, cCartoon);
		addButton(R.string.button_series_powerrangers_mightymorphin, R.raw.series_powerrangers_mightymorphin, cCartoon);
		addButton(R.string.button_series_simpson_whackingday, R.raw.series_simpson_whackingday, cCartoon);
		addButton(R.string.button_series_simpsonintro, R.raw.series_simpsonintro, cCartoon);
		addButton(R.string.button_series_spongebob_thepowerwithin, R.raw.series_spongebob_thepowerwithin, cCartoon);
		addButton(R.string.button_cartoon_roadrunner_beepbeep, R.raw.cartoon_roadrunner_beepbeep, cCartoon);
		addButton(R.string.button_cartoon_whawha, R.raw.cartoon_whawha, cCartoon);
		addButton(R.string.button_cartoons_slip, R.raw.cartoon_slip, cCartoon);
		addButton(R.string.button_cartoons_fingerwalk, R.raw.cartoon_fingerwalk, cCartoon);
		addButton(R.string.button_cartoons_yabba_dabba_doo, R.raw.cartoon_yabba_dabba_doo, cCartoon);
		addButton(R.string.button_cartoons_boing, R.raw.cartoon_boing, cCartoon);
		addButton(R.string.button_cartoons_flintstonesrunning, R.raw.cartoon_flintstones_running, cCartoon);
		addButton(R.string.button_cartoons_klonk, R.raw.cartoon_klonk, cCartoon);
		addButton(R.string.button_cartoons_tiiik, R.raw.cartoon_tiiik, cCartoon);
		addButton(R.string.button_cartoons_yuuwiiiii, R.raw.cartoon_yuuwiiiii, cCartoon);
		addButton(R.string.button_series_cartoon_moshimonsters_intro, R.raw.series_cartoon_moshimonsters_intro, cCartoon);
		addButton(R.string.button_series_cartoon_ben10_intro, R.raw.series_cartoon_ben10_intro, cCartoon);
		addButton(R.string.button_series_cartoon_gumball_intro, R.raw.series_cartoon_gumball_intro, cCartoon);
		addButton(R.string.button_series_cartoon_dexter_intro, R.raw.series_cartoon_dexter_intro, cCartoon);
		addButton(R.string.button_series_cartoon_doratheexplorer_intro, R.raw.series_cartoon_doratheexplorer_intro, cCartoon);
		addButton(R.string.button_series_musical_violetta_intro, R.raw.series_musical_violetta_intro, cMusical);
		addButton(R.string.button_series_cartoon_animaniacs_intro, R.raw.series_cartoon_animaniacs_intro, cCartoon);
		addButton(R.string.button_series_highschoolmusical_weareallinthistogether, R.raw.series_highschoolmusical_weareallinthistogether, cMusical);
		addButton(R.string.button_series_glee_iloveitfromallornothing, R.raw.series_glee_iloveitfromallornothing, cMusical);
		addButton(R.string.button_series_glee_lockedoutofheaven, R.raw.series_glee_lockedoutofheaven, cMusical);
		addButton(R.string.button_series_cartoon_powerrangersinthespace_intro, R.raw.series_cartoon_powerrangersinthespace_intro, cCartoon);
		addButton(R.string.button_series_thevampirediaries_intro, R.raw.series_thevampirediaries_intro, cFantasy);
		addButton(R.string.button_series_victorious_intro, R.raw.series_victorious_intro, cComedy);
		addButton(R.string.button_series_lizziemcguire_intro, R.raw.series_lizziemcguire_intro, cComedy);
		addButton(R.string.button_series_thesecretlifeofamericanteenager_intro, R.raw.series_thesecretlifeofamericanteenager_intro, cDrama);
		addButton(R.string.button_series_cartoon_adventuretime_intro, R.raw.series_cartoon_adventuretime_intro, cCartoon);
		addButton(R.string.button_series_couragethecowardlydog_intro, R.raw.series_couragethecowardlydog_intro, cCartoon);
		addButton(R.string.button_series_cartoon_cowandchicken_intro, R.raw.series_cartoon_cowandchicken_intro, cCartoon);
		addButton(R.string.button_series_bigbang_bazinga, R.raw.series_bigbang_bazinga, cComedy);
		addButton(R.string.button_series_bigbang_knock, R.raw.series_bigbang_knock, cComedy);
		addButton(R.string.button_series_bigbang_softkity, R.raw.series_bigbang_softkitty, cComedy);
		addButton(R.string.button_series_cartoon_timesquad_intro, R.raw.series_cartoon_timesquad_intro, cCartoon);
		addButton(R.string.button_series_cartoon_jetson_jetscreamer, R.raw.series_cartoon_jetson_jetscreamer, cCartoon);
		addButton(R.string.button_series_cartoon_edededdneddy_intro, R.raw.series_cartoon_edededdneddy_intro, cCartoon);
		addButton(R.string.button_series_goku_teletransportation, R.raw.series_goku_teletransportation, cCartoon);
		addButton(R.string.button_series_cartoon_simpsons_prankphonecalls, R.raw.series_cartoon_simpsons_prankphonecalls, cCartoon);
		addButton(R.string.button_series_cartoon_simpsons_homer_dough, R.raw.series_cartoon_simpsons_homer_dough, cCartoon);
		addButton(R.string.button_series_cartoon_simpsons_thatsapaddlin, R.raw.series_cartoon_simpsons_thatsapaddlin, cCartoon);
	}

	/**
	 * Returns VERSION, the newest content version the update steps above produce.
	 */
	@Override
	public int getDbContentVersion() {
		return VERSION;
	}
}
