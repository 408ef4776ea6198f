/*
 * Replaces user_config.txt with the bytes of the settings' toString text, deleting the old file
 * first, and reports success from the write alone.
 */
package ad.controller;

//Таск на сохранение файла с настройками пользователя
public class SaveUserConfigTask extends NetworkTask {

  public final AdSessionManager owner;
  public final SoundSettings config;

  public SaveUserConfigTask(AdSessionManager manager, NetworkTask.TaskType requestType, SoundSettings config) {
    super(requestType, 0L, 0);
    this.owner = manager;
    this.config = config;
  }

  @Override
  public boolean execute() {
    FileCacheStore fileStorage = (FileCacheStore) owner.storage;
    fileStorage.removeFile("user_config.txt");
    return fileStorage.writeFile(config.toString().getBytes(), "user_config.txt").success;
  }
}
