package com.garlevan.android.tikapp.database;

import androidx.room.RoomDatabase;

import dao.ConfigStore;

/**
 * Keeps which columns each list shows (table ListConfig). ListConfigDatabase_Impl is its Room
 * implementation; build it with Room.databaseBuilder.
 */
public abstract class ListConfigDatabase extends RoomDatabase {
    public abstract ConfigStore getConfigStore();
}
