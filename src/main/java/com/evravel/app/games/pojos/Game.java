/*
 * A game from the games-list json, read by Jackson through the public no-argument constructor. As
 * a Parcelable it can travel in an Intent extra. writeToParcel and the private Parcel constructor
 * move the same two fields in the same order. toString gives the name shown in the list.
 */
package com.evravel.app.games.pojos;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.util.List;

/**
 * A game from the server's games list. Its toString is its name, which the games list shows.
 */
public class Game implements Parcelable {

    public static final Creator<Game> CREATOR = new Creator<Game>() {
        public Game createFromParcel(Parcel in) {
            return new Game(in);
        }

        public Game[] newArray(int size) {
            return new Game[size];
        }
    };

    private int id;
    private String name;

    public Game() {
    }

    private Game(Parcel in) {
        id = in.readInt();
        // Reads an int and then a string, the same order that writeToParcel writes; changing one
        // order without the other misreads the fields.
        name = in.readString();
    }

    /**
     * @throws IOException when the json is not a list of games
     */
    public static List<Game> readGamesFromJson(String json) throws IOException {
        // The anonymous TypeReference keeps the List<Game> element type, so Jackson builds Game
        // objects rather than maps.
        return new ObjectMapper().readValue(json, new TypeReference<List<Game>>() {});
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeInt(id);
        parcel.writeString(name);
    }

    @Override
    public String toString() {
        // Null when the json had no name, as with the game made from only an id in the tests.
        return name;
    }
}
