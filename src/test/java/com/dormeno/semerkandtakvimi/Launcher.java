package com.dormeno.semerkandtakvimi;

import org.robolectric.RuntimeEnvironment;

import com.dormeno.semerkandtakvimi.manager.PreferenceManager;
import com.dormeno.semerkandtakvimi.manager.QazaManager;
import com.dormeno.semerkandtakvimi.manager.ReminderManager;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the app the way its host does, under Robolectric: the App is brought up from the manifest,
 * and what its start made is printed. Run by the README's start command.
 */
@RunWith(RobolectricTestRunner.class)
public class Launcher {

    public static void main(String[] args) {
        Result result = JUnitCore.runClasses(Launcher.class);
        result.getFailures().forEach(failure -> System.out.println(failure.getTrace()));
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void start() {
        App app = (App) RuntimeEnvironment.getApplication();
        System.out.println("== " + App.getName() + " " + App.VERSION_NAME + " started");
        System.out.println("Reminders: " + ReminderManager.getReminders().size());
        ReminderManager.getReminders().forEach(reminder -> System.out.println("  " + reminder));
        System.out.println("Qazas (salaat): " + QazaManager.getQazas("salaat").size());
        for (String migration : AppStartTest.MIGRATIONS) {
            System.out.println("Migration " + migration + ": " + (PreferenceManager.hasMigration(migration) ? "done" : "not done"));
        }
        System.out.println("Database: " + app.getDatabasePath("SemerkandTakvimi.db"));
    }
}
