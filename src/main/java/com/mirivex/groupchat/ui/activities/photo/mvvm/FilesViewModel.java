package com.mirivex.groupchat.ui.activities.photo.mvvm;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModel;

import com.mirivex.groupchat.mvp.data.MessagesList;

import java.util.Map;

import javax.inject.Inject;

/**
 * Files tab of a group: the messages that carry a file.
 */
public class FilesViewModel extends ViewModel {

    @Inject
    FilesRepository repository;

    @Inject
    public FilesViewModel() {
    }

    public LiveData<MessagesList> getFiles(Map<String, String> map) {
        return repository.getFiles(map);
    }
}
