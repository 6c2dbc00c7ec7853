/*
 * Abstract base for reader connections. A static factory picks an implementation by URI scheme,
 * and the base class keeps a listener list and fans tag, exception and GPIO events out to it.
 * Subclasses supply every reader command: connect, power, antennas, inventory, tag read, write,
 * lock and kill, real-time reading, region and GPO.
 */
package com.lorratec;

import com.zenmelio.SerialTransportNative;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;

public abstract class SReader {

    /**
     * A Vector, so add and remove lock the same monitor that the notify methods hold while
     * iterating.
     */
    protected List<ReaderListener> readerListeners = new Vector<ReaderListener>();

    /**
     * Shared by all instances and keyed by URI scheme; create fills it.
     */
    static Map<String, ReaderFactory> readerFactoryDispatchTable = new HashMap<String, ReaderFactory>();


    /**
     * Parses the string as a URI and rejects a missing scheme. It then makes sure the factories
     * are registered and hands the whole original string, not just the path, to the factory for
     * that scheme. An unknown scheme returns null rather than throwing, so callers must check the
     * result.
     */
    public static SReader create(String uriString)
            throws ReaderException {
        URI uri;
        try {
            uri = new URI(uriString);
        } catch (URISyntaxException e) {
            // URI syntax errors are rethrown as ReaderException, keeping only the message.
            throw new ReaderException(e.getMessage());
        }

        String scheme = uri.getScheme();
        if (null == scheme) {

            throw new ReaderException("Blank URI scheme");
        }

        // On the Android runtime only the tcp factory is put, and it is replaced on every call.
        // Elsewhere sld and tcp are registered only while the table is empty, so any earlier entry
        // under another scheme stops them from being added.
        if(System.getProperty("java.runtime.name").equalsIgnoreCase("Android Runtime")){
            readerFactoryDispatchTable.put("tcp", new SerialTransportTCP.Factory());
        }else if(readerFactoryDispatchTable.isEmpty()){
            readerFactoryDispatchTable.put("sld", new SerialTransportNative.Factory());
            readerFactoryDispatchTable.put("tcp", new SerialTransportTCP.Factory());
        }

        if (readerFactoryDispatchTable.containsKey(scheme)) {
            return readerFactoryDispatchTable.get(scheme).createReader(uriString);
        } else {
            return null;
        }

    }


    public void addReadListener(ReaderListener r) {
        readerListeners.add(r);
    }

    /**
     * Each notify method holds the list's lock for the whole loop. Listeners run in registration
     * order on the caller's thread, and an add or remove from another thread waits until the loop
     * ends. A listener that adds or removes a listener inside its callback changes the list
     * mid-iteration, and the iterator throws ConcurrentModificationException.
     */
    void notifyGpioListeners(Gpio_Info gpiInfo) {
        synchronized (readerListeners) {
            Iterator<ReaderListener> iterator = readerListeners.iterator();
            while (iterator.hasNext()) {
                iterator.next().ReaderGPIO(gpiInfo);
            }
        }
    }


    void notifyReadListners(TagData tagData) {
        synchronized (readerListeners) {
            Iterator<ReaderListener> iterator = readerListeners.iterator();
            while (iterator.hasNext()) {
                iterator.next().TagReadData(tagData);
            }
        }
    }

    void notifyReaderExceptionListeners(Exception re) {
        synchronized (readerListeners) {
            Iterator<ReaderListener> iterator = readerListeners.iterator();
            while (iterator.hasNext()) {
                iterator.next().ReaderException(re);
            }
        }
    }


    public void removeReadListener(ReaderListener r) {
        readerListeners.remove(r);
    }

    /**
     * Each command below is left to subclasses; the base class fixes only its signature and the
     * ReaderException it may throw.
     */
    public abstract void Connect()
            throws ReaderException;

    public abstract void ShutDown();

    public abstract void setProfile(int profile)
            throws ReaderException;

    public abstract void setPortReadPower(int[] millwatts)
            throws ReaderException;

    public abstract int[] getPortReadPower() throws ReaderException;

    public abstract void setReaderPower(int millwatts) throws ReaderException;

    public abstract void setReaderAnt16(int[] ant)
            throws ReaderException;

    public abstract int getWritePower() throws ReaderException;

    public abstract void setWritePower(int cw, int millwatts)
            throws ReaderException;

    public abstract void setReturnLoss(int returnLoss)
            throws ReaderException;

    public abstract void setDRM(boolean enable)
            throws ReaderException;

    public abstract int getReturnLoss()
            throws ReaderException;

    public abstract int getReadMode()
            throws ReaderException;

    public abstract void setReadMode(int readMode)
            throws ReaderException;

    public abstract void setRetryTimes(int soft)
            throws ReaderException;

    public abstract int getRetryTimes()
            throws ReaderException;

    public abstract void setScanTime(int time)
            throws ReaderException;

    public abstract void ReadTagGPIStart();

    public abstract void ReadTagGPIStop();

    public abstract void setAntenna(int[] ant)
            throws ReaderException;

    public abstract int getCacheTagNum()
            throws ReaderException;

    public abstract int getCacheTagLength()
            throws ReaderException;

    public abstract void setTagLength(int len)
            throws ReaderException;

    public abstract TagData ReadSingleEPC()
            throws ReaderException;

    public abstract void Inventry(Gen2.InventryValue value, Gen2.Select filter)
            throws ReaderException;

    public abstract void Inventry_stop()
            throws ReaderException;

    public abstract byte[] ReadSingleTag(byte Passwd[], Gen2.ReadData readData, Gen2.Select filter)
            throws ReaderException;

    public abstract void Gpi_Listeners_start()
            throws ReaderException;

    public abstract void Gpi_Listeners_stop()
            throws ReaderException;

    public abstract String getSerialNO()
            throws ReaderException;

    public abstract ReaderInfo getReaderInfo()
            throws ReaderException;

    public abstract void WriteMemory(byte[] oldPasswd, Gen2.WriteData writeData, Gen2.Select filter)
            throws ReaderException;

    public abstract void KillTag(byte[] password, int i, Gen2.Select filter)
            throws ReaderException;

    public abstract void LockTag(Gen2.LockBank userMask, int kill, int lock2, byte[] password, Gen2.Select filter)
            throws ReaderException;

    public abstract void BlockErase(Gen2.BlockErase blockErase, byte[] password, Gen2.Select filter)
            throws ReaderException;

    public abstract RealTimeParam getRealTimeParam()
            throws ReaderException;

    public abstract void RealTimeReadStart();

    public abstract void RealTimeReadStop();

    public abstract void setRealTimeParam(RealTimeParam realTimeParam, Gen2.Select filter)
            throws ReaderException;

    public abstract void WriteEPC(Gen2.WriteData eudData) throws ReaderException;

    public abstract void setHeartBeatTime(int sceond)
            throws ReaderException;

    public abstract int getHeartBeatTime()
            throws ReaderException;

    public abstract void setCheckAnt(int ant)
            throws ReaderException;

    public abstract void setRegion(SReader.Region r)
            throws ReaderException;


    public abstract void setGPO(int port, int flag, int conf) throws ReaderException;

    /**
     * Declaration order matters: ReaderInfo.getCurrentRegion returns these ordinals, 0 for USPEC
     * through 10 for Taiwan. USPEC has no case in ReaderRegion, so it maps to 0 and to 0x00 bytes.
     */
    public enum Region {
        USPEC, Chinese2, US, Korean, EU, UKraine, Peru, Chinese1, EU3, US3, Taiwan;
    }

}
