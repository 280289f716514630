/*
 * One entry of a game's task-list json, holding only the task id that the full GameTask is fetched
 * by. It is Parcelable so a list of entries can be put into a Bundle or an Intent.
 */
package com.evravel.app.games.pojos;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.util.List;

/**
 * An entry of a game's task list; the task itself is fetched by its id.
 */
public class GameTaskPreview implements Parcelable {

    public static final Creator<GameTaskPreview> CREATOR = new Creator<GameTaskPreview>() {
        public GameTaskPreview createFromParcel(Parcel in) {
            return new GameTaskPreview(in);
        }

        public GameTaskPreview[] newArray(int size) {
            return new GameTaskPreview[size];
        }
    };

    private int id;

    public GameTaskPreview() {
    }

    private GameTaskPreview(Parcel in) {
        // Mirrors writeToParcel, which writes only the id.
        id = in.readInt();
    }

    /**
     * @throws IOException when the json is not a list of tasks
     */
    public static List<GameTaskPreview> readTasksArrayFromJson(String json) throws IOException {
        // An empty json array gives an empty list; the TypeReference keeps the element type so
        // Jackson builds GameTaskPreview objects rather than maps.
        return new ObjectMapper().readValue(json, new TypeReference<List<GameTaskPreview>>() {});
    }

    public int getId() {
        return id;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeInt(id);
    }

    @Override
    public String toString() {
        return "GameTaskPreview{id=" + id + '}';
    }
}
