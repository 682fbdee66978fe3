package app.core;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so changing any field changes the computed one and breaks
 * reading older serialized data.
 */
public final class BackupData implements Serializable {
    public String title;
    public Pollutant primarySlot;
    public Pollutant secondarySlot;
    public Pollutant tertiarySlot;
    public Pollutant quaternarySlot;
    public Pollutant quinarySlot;
    public Pollutant senarySlot;
    public Pollutant septenarySlot;
}
